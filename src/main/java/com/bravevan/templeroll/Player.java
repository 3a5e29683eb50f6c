package com.bravevan.templeroll;

import java.util.Random;

public final class Player {
	GameWorld world;
	com.a.a.a.b.h screen;
	float alpha;
	int phase;
	int phaseChange;
	com.a.a.a.a.f batch;
	com.a.a.a.a.b wheelBody;
	com.a.a.a.a.d ballBody;
	float angle = 0f;
	public Player(com.a.a.a.b.h screen, com.a.a.a.a.d body, GameWorld world) {
		this.screen = screen;
		this.world = world;
		this.wheelBody = new com.a.a.a.a.b(screen,8,12);
		this.ballBody = body;
		new Random();
		// Player keeps only these references. The Random and vector made here are not stored.
		alpha = 0;
		new com.a.a.a.c.b(0,0);

	}
}
