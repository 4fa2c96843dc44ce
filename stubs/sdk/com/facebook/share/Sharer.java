// Stand-in for the Facebook SDK's Sharer (a sharing service, not rebuilt here).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
