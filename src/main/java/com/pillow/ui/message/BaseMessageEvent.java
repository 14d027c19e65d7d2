package com.pillow.ui.message;

/**
 * Event posted on the EventBus: a code (usually an enum constant) and an optional payload.
 */
public class BaseMessageEvent {

    private final Object code;
    private final Object data;

    public BaseMessageEvent(Object code) {
        this(code, null);
    }

    public BaseMessageEvent(Object code, Object data) {
        this.code = code;
        this.data = data;
    }

    public Object getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", data=" + data + "}";
    }
}
