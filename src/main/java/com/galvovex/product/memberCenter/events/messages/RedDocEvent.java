package com.galvovex.product.memberCenter.events.messages;

/**
 * The red dots (unread marks) of the member-centre columns changed; listeners redraw them.
 * Post it as {@code new MemberEvents.RedDocEvent()} (a subclass of this one), so that subscribers
 * under either name receive it.
 */
public class RedDocEvent {

    public RedDocEvent() {
    }
}
