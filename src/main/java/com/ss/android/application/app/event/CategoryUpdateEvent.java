package com.ss.android.application.app.event;

/**
 * Posted on the MessageBus when a category's settings changed and its feed must reload.
 */
public class CategoryUpdateEvent {
    public final String category;

    public CategoryUpdateEvent(String category) {
        this.category = category;
    }
}
