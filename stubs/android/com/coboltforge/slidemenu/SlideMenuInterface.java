// Stand-in for the SlideMenu library, which no registry serves: the interface alone. The app's
// CustomWindow implements the listener.
package com.coboltforge.slidemenu;

public interface SlideMenuInterface {

    interface OnSlideMenuItemClickListener {
        void onSlideMenuItemClick(int itemId);
    }
}
