package com.milevan.NoghteKhat;

/**
 * The letter of a box's owner, drawn by DrawView at x, y (the centre of the box).
 */
public class Letter {
    private byte ownerId;
    private float x;
    private float y;

    public Letter(byte ownerId, float x, float y) {
        this.ownerId = ownerId;
        this.x = x;
        this.y = y;
    }

    public byte getOwnerId() {
        return ownerId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
