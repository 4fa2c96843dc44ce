/*
 * Wraps one showcase entry of any type T with its parsed content type and an optional header, and
 * gives each instance an id from a running counter.
 */
package com.lanlanex.carbontv.models;

public class ShowCaseItem<T> {

    int id;
    /**
     * Shared by every instance regardless of T, and not synchronized. The first item created gets
     * id 1.
     */
    static int incrementer = 0;
    String header;
    ContentType contentType;
    T referenceItemId;

    public ShowCaseItem(String contentType, T item) {
        this.id = ++incrementer;
        this.contentType = ContentType.parse(contentType);
        this.referenceItemId = item;
    }

    public T getItemReferenceId() {
        return referenceItemId;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ContentType getContentType() {
        return contentType;
    }

}
