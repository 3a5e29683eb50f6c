package android.support.v4.content.a;

/**
 * The empty listener interface the game's files name under this package (GameWorld's constructor
 * takes one).
 */
public interface a_2 {
}
