// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse): the library is not served here.
package com.zhihu.matisse.internal.entity;

/**
 * Where camera captures would go: public storage or not, and the FileProvider authority.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
