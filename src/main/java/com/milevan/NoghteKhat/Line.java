/*
 * Describes one edge of the board grid by column, row and type, together with its owner, color,
 * drawing endpoints and a padded rectangle used as the touch target. equals compares only column,
 * row and type. That lets lines rebuilt from three received bytes match the stored ones.
 */
package com.milevan.NoghteKhat;

public class Line {
    private byte colNo;
    private byte rowNo;
    private byte typeId; //(1 = vertical line, otherwise horizontal line)
    private int colorId;
    /**
     * GameEngine's touch path treats -1 as unowned, and its chain search treats any value below 1
     * as free. A drawn line gets the current player's id.
     */
    private byte personId;
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    /**
     * These four bounds form the touch box, which GameEngine checks inclusively. Each start must
     * not exceed its end, or no touch can fall inside.
     */
    private float startPaddingX;
    private float endPaddingX;
    private float startPaddingY;
    private float endPaddingY;

    public Line(byte colNo, byte rowNo, byte personId, int colorId, byte typeId, float startX, float endX, float startY, float endY, float startPaddingX, float endPaddingX, float startPaddingY, float endPaddingY) {
        this.colNo = colNo;
        this.rowNo = rowNo;
        this.personId = personId;
        this.colorId = colorId;
        this.typeId = typeId;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.startPaddingX = startPaddingX;
        this.endPaddingX = endPaddingX;
        this.startPaddingY = startPaddingY;
        this.endPaddingY = endPaddingY;
    }

    public Line(byte colNo, byte rowNo, byte typeId, int colorId) {
        this.colNo = colNo;
        this.rowNo = rowNo;
        this.typeId = typeId;
        this.colorId = colorId;
    }

    /**
     * Key-only form used for matching. Owner, color and coordinates keep Java's default of 0, so a
     * line made this way reads as free to the chain search.
     */
    public Line(byte colNo, byte rowNo, byte typeId) {
        this.colNo = colNo;
        this.rowNo = rowNo;
        this.typeId = typeId;
    }

    public byte getColNo() {
        return colNo;
    }

    public byte getRowNo() {
        return rowNo;
    }

    public byte getTypeId() {
        return typeId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public float getStartX() {
        return startX;
    }

    public float getEndX() {
        return endX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndY() {
        return endY;
    }

    public float getStartPaddingX() {
        return startPaddingX;
    }

    public float getEndPaddingX() {
        return endPaddingX;
    }

    public float getStartPaddingY() {
        return startPaddingY;
    }

    public float getEndPaddingY() {
        return endPaddingY;
    }

    public byte getPersonId() {
        return personId;
    }

    public void setPersonId(byte personId) {
        this.personId = personId;
    }

    /**
     * The getClass check means an instance of a subclass never equals a plain Line. List lookups
     * such as usedLines.contains depend on this method.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && getClass() == obj.getClass()) {
            Line objLine = (Line) obj;
            if (this.colNo != objLine.colNo) {
                result = false;
            } else if (this.rowNo != objLine.rowNo) {
                result = false;
            } else if (this.typeId != objLine.typeId) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }
}
