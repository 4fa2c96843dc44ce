/*
 * Groups one entry's image URLs: logo, thumbnails with and without logo, and header.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class ImagesItem {
    public String logo_url;
    public String thumbnail_with_logo_url;
    public String thumbnail_with_logo_large_url;
    public String thumbnail_large_url;
    public String thumbnail_url;
    public String header_with_logo_url;
}
