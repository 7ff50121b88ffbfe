/*
 * Immutable pair of an event code and its payload, both fixed at construction.
 */
package web;

// An event posted on the EventBus: 332341 = fullscreen video started; 33221 = load obj as a URL
public final class MessageEvent {

    public final int what;
    public final Object obj;

    public MessageEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
