// Part of the stand-in game (stubs/): a key press with its GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ESCAPE = 256, RIGHT = 262, LEFT = 263;

    public boolean isEscape() {
        return key == ESCAPE;
    }

    public boolean isLeft() {
        return key == LEFT;
    }

    public boolean isRight() {
        return key == RIGHT;
    }
}
