// Stand-in for the Banner library's click listener (com.youth.banner): the 1.4 library is not served here.
package com.youth.banner.listener;

public interface OnBannerListener {

    // position is the 0-based index in the list given to setImages.
    void OnBannerClick(int position);
}
