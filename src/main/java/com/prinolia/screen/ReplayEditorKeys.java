package com.prinolia.screen;

/** The replay editor's keys and what each does. */
public final class ReplayEditorKeys {

    public enum Action {
        PLAY, ADD_KEY, SPLIT, DELETE, RIPPLE_DELETE, MARKER, UNDO, REDO, SELECT_ALL, SAVE, COPY, PASTE,
        START, END, FRAME_BACK, FRAME_FORWARD, SECOND_BACK, SECOND_FORWARD, PREVIOUS_STOP, NEXT_STOP, FIT, ESCAPE,
        EXPORT
    }

    // GLFW key codes
    static final int SPACE = 32, K = 75, S = 83, DELETE = 261, M = 77, Z = 90, Y = 89, A = 65, C = 67, V = 86,
            HOME = 268, END = 269, LEFT = 263, RIGHT = 262, UP = 265, DOWN = 264, F = 70, ESCAPE = 256, E = 69;

    private ReplayEditorKeys() {}

    /** The action of a key with or without Ctrl (and Shift), or null. */
    public static Action forKey(int key, boolean ctrl, boolean shift) {
        if (ctrl) {
            return switch (key) {
                case Z -> shift ? Action.REDO : Action.UNDO;
                case Y -> Action.REDO;
                case A -> Action.SELECT_ALL;
                case S -> Action.SAVE;
                case C -> Action.COPY;
                case V -> Action.PASTE;
                case K -> Action.SPLIT;
                case E -> Action.EXPORT;
                default -> null;
            };
        }
        return switch (key) {
            case SPACE -> Action.PLAY;
            case K -> Action.ADD_KEY;
            case DELETE -> shift ? Action.RIPPLE_DELETE : Action.DELETE;
            case M -> Action.MARKER;
            case HOME -> Action.START;
            case END -> Action.END;
            case LEFT -> shift ? Action.SECOND_BACK : Action.FRAME_BACK;
            case RIGHT -> shift ? Action.SECOND_FORWARD : Action.FRAME_FORWARD;
            case UP -> Action.PREVIOUS_STOP;
            case DOWN -> Action.NEXT_STOP;
            case F -> Action.FIT;
            case ESCAPE -> Action.ESCAPE;
            default -> null;
        };
    }
}
