// The empty listener interface the game's files name under this package (GameWorld's constructor takes one).
package android.support.v4.content.a;

public interface a_2 {
}
