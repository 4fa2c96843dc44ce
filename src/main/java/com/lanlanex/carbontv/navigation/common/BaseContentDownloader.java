/*
 * Holds a backend connector of any type together with the content manager, as protected fields for
 * subclasses that download content.
 */
package com.lanlanex.carbontv.navigation.common;

import com.lanlanex.carbontv.managers.ContentManager;

public class BaseContentDownloader<T> {

    protected T beConnector;
    protected ContentManager contentManager;

    public BaseContentDownloader(T beConnector, ContentManager contentManager) {
        this.beConnector = beConnector;
        this.contentManager = contentManager;
    }
}
