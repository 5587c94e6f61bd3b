/*
 * Custom RelativeLayout that places interest labels as round items at fixed spots of a 940-pixel
 * design, scaled to the size given by setSize. Callers set the size, data and listener first, then
 * call addStarItems, which reads them while inflating one view per spot. A click passes the tapped
 * item's id and label to the listener.
 */
package com.ss.android.application.app.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;

import java.util.ArrayList;
import java.util.List;

public class StarChoiceLayout extends RelativeLayout {

    /**
     * Reference width for the fixed coordinates; every size and margin is multiplied by viewSize
     * and divided by this value.
     */
    private final int designWidth = 940;
    private List<InterestItem> items = new ArrayList<>();
    private List<StarChoiceItem> positions = new ArrayList<>();
    /**
     * Defaults to the design width, so without setSize the coordinates are used unscaled.
     */
    private int viewSize = designWidth;
    ItemClickListener itemClickListener;

    public StarChoiceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StarChoiceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarChoiceLayout(Context context) {
        this(context, null);
    }

    public void setSize(int size) {
        viewSize = size;
    }

    public void setData(List<InterestItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Each call appends 15 more positions and adds views for the whole list again, so items must
     * hold at least as many entries as positions.
     */
    public void addStarItems() {
        // positions are given for a 940px wide design and scaled by viewSize
        positions.add(new StarChoiceItem(this, 205, 232, 100));
        positions.add(new StarChoiceItem(this, 188, 512, 130));
        positions.add(new StarChoiceItem(this, 340, 740, 100));
        positions.add(new StarChoiceItem(this, 416, 375, 100));
        positions.add(new StarChoiceItem(this, 510, 152, 78));
        positions.add(new StarChoiceItem(this, 594, 654, 78));
        positions.add(new StarChoiceItem(this, 656, 430, 100));
        positions.add(new StarChoiceItem(this, 758, 199, 100));
        positions.add(new StarChoiceItem(this, 822, 726, 100));
        positions.add(new StarChoiceItem(this, 942, 448, 130));
        positions.add(new StarChoiceItem(this, 1030, 853, 78));
        positions.add(new StarChoiceItem(this, 1064, 130, 100));
        positions.add(new StarChoiceItem(this, 1054, 664, 78));
        positions.add(new StarChoiceItem(this, 1214, 324, 100));
        positions.add(new StarChoiceItem(this, 1310, 585, 130));
        for (int i = 0; i < positions.size(); i++) {
            StarChoiceItem position = positions.get(i);
            int translationX = position.score - position.maxScore;
            int translationY = position.minScore - position.maxScore;
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.starchoice_item, null, false);
            TextView tvItemTitle = (TextView) convertView.findViewById(R.id.text);
            tvItemTitle.setText(items.get(i).getLabel());
            // Text size scales from 34 px at the design width; a viewSize of 470 gives 470*34/940
            // = 17 px.
            tvItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (viewSize * 34 / designWidth));
            tvItemTitle.setTextColor(getResources().getColorStateList(R.color.interest_item_color));
            // The item is stored as the tag so the shared click handler can read its id and label.
            convertView.setTag(items.get(i));
            convertView.setBackgroundResource(R.drawable.interest_select_item_bg);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener && v.getTag() instanceof InterestItem) {
                        InterestItem item = (InterestItem) v.getTag();
                        itemClickListener.onItemClick(v, item.getId(), item.getLabel());
                    }
                }
            });
            // maxScore is half the side of the square, and score and minScore mark its centre, so
            // each margin is centre minus half side. For score 205, minScore 232, maxScore 100 and
            // viewSize 470, the side is 200*470/940 = 100, left is 105*470/940 = 52 after integer
            // division, and top is 132*470/940 = 66.
            LayoutParams params = new LayoutParams(position.maxScore * 2 * viewSize
                    / designWidth, position.maxScore * 2 * viewSize / designWidth);
            params.topMargin = (position.minScore - position.maxScore) * viewSize / designWidth;
            params.leftMargin = (position.score - position.maxScore) * viewSize / designWidth;
            addView(convertView, params);
        }
    }

}
