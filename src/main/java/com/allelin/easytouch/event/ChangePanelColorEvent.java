package com.allelin.easytouch.event;

/**
 * Posted on EventBus while the panel colour bar moves, so the previewed panels recolour at once.
 */
public class ChangePanelColorEvent {
    private final int color;
    private final int alpha;

    public ChangePanelColorEvent(int color, int alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }
}
