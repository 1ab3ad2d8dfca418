// Stand-in for PowerMenu (com.skydoves.powermenu.PowerMenu), written from the callers in src/main/java;
// the library is not served by any registry here.
package com.skydoves.powermenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of PowerMenuItems under an anchor view. A tap on a row calls the
 * OnMenuItemClickListener with its position and item; the listener decides when to dismiss.
 */
public class PowerMenu {

    private final PopupWindow mPopupWindow;

    private PowerMenu(final Builder builder) {
        final Context context = builder.context;
        ListView listView = new ListView(context);
        listView.setDivider(null);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.menuColor);
        background.setCornerRadius(builder.menuRadius);
        listView.setBackground(background);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return builder.items.size();
            }

            @Override
            public Object getItem(int position) {
                return builder.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PowerMenuItem item = builder.items.get(position);
                TextView text = new TextView(context);
                int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
                text.setPadding(padding * 2, padding, padding * 2, padding);
                text.setTextSize(15);
                text.setText(item.getTitle());
                text.setTextColor(item.isSelected() ? builder.selectedTextColor : builder.textColor);
                text.setBackgroundColor(item.isSelected() ? builder.selectedMenuColor : builder.menuColor);
                return text;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (builder.listener != null) {
                    builder.listener.onItemClick(position, builder.items.get(position));
                }
            }
        });
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(builder.menuShadow);
        }
        mPopupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final List<PowerMenuItem> items = new ArrayList<>();
        private MenuAnimation animation = MenuAnimation.DROP_DOWN;
        private float menuRadius;
        private float menuShadow;
        private int textColor = 0xFF000000;
        private int selectedTextColor = 0xFF000000;
        private int menuColor = 0xFFFFFFFF;
        private int selectedMenuColor = 0xFFFFFFFF;
        private OnMenuItemClickListener<PowerMenuItem> listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItemList(List<PowerMenuItem> itemList) {
            items.addAll(itemList);
            return this;
        }

        public Builder setAnimation(MenuAnimation animation) {
            // The animation set here is only stored and never applied to the popup, unlike
            // PowerMenu, which plays the chosen show animation.
            this.animation = animation;
            return this;
        }

        public Builder setMenuRadius(float radius) {
            this.menuRadius = radius;
            return this;
        }

        public Builder setMenuShadow(float shadow) {
            this.menuShadow = shadow;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            this.selectedTextColor = color;
            return this;
        }

        public Builder setMenuColor(int color) {
            this.menuColor = color;
            return this;
        }

        public Builder setSelectedMenuColor(int color) {
            this.selectedMenuColor = color;
            return this;
        }

        public Builder setOnMenuItemClickListener(OnMenuItemClickListener<PowerMenuItem> listener) {
            this.listener = listener;
            return this;
        }

        public PowerMenu build() {
            return new PowerMenu(this);
        }
    }
}
