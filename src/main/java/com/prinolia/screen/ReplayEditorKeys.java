package com.prinolia.screen;

/** The replay editor's keys and what each does. */
public final class ReplayEditorKeys {

    public enum Action {
        PLAY, ADD_KEY, SPLIT, DELETE, RIPPLE_DELETE, MARKER, UNDO, REDO, SELECT_ALL, SAVE, COPY, PASTE,
        START, END, FRAME_BACK, FRAME_FORWARD, SECOND_BACK, SECOND_FORWARD, PREVIOUS_STOP, NEXT_STOP, FIT, ESCAPE,
        EXPORT
    }

    // SDL scancodes, the game's key codes (as the text field and the title screen read them)
    static final int SPACE = 44, K = 14, S = 22, DELETE = 76, M = 16, Z = 29, Y = 28, A = 4, C = 6, V = 25,
            HOME = 74, END = 77, LEFT = 80, RIGHT = 79, UP = 82, DOWN = 81, F = 9, ESCAPE = 41, E = 8;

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
