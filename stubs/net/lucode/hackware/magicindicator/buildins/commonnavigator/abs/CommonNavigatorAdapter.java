// Stand-in for MagicIndicator's CommonNavigatorAdapter (not served on any Maven repository): makes the titles and
// the indicator of a CommonNavigator. The app's subclass defines no count, so the count is not abstract here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public int getCount() {
        return 0;
    }

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
