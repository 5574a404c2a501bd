/*
 * Renders a small card-type badge: a fixed background drawable tinted with one colour resource,
 * and an image tinted with another, all held as resource ids. The constructors fill the three ids
 * from XML attributes or from defaults and then call initView, which inflates the layout and runs
 * customizeView. The setters change ids and re-run customizeView, so the view follows the current
 * fields.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class CardIconView extends LinearLayout {
    private int backgroundTintResourceId;
    private int typeImageResourceId;
    private int typeImageTintResourceId;
    private View type_container;

    public CardIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CardIconView,
                0, 0);

        try {
            backgroundTintResourceId = a.getResourceId(0, R.color.card_icon_view_default_backgroundTintResourceId);
            typeImageTintResourceId = a.getResourceId(2, R.color.card_icon_view_default_typeImageTintResourceId);
            // Indices follow the attribute order in the styleable array, so the image is 1 and its
            // tint is 2. Each default is the same id the context-only constructor uses.
            typeImageResourceId = a.getResourceId(1, R.drawable.widget_card_icon_template_ic_default);
        } finally {
            a.recycle();
        }
        // This runs after the ids are read because customizeView applies them straight away.
        initView();
    }

    public void setCustomResource(int typeImageResourceId, int backgroundTintResourceId) {
        // The image tint id is kept, so only the background tint and the image change.
        this.backgroundTintResourceId = backgroundTintResourceId;
        this.typeImageResourceId = typeImageResourceId;
        customizeView();
    }

    public void setTypeImageResourceId(int typeImageResourceId) {
        this.typeImageResourceId = typeImageResourceId;
        customizeView();
    }

    public CardIconView(Context context) {
        super(context);

        backgroundTintResourceId = R.color.card_icon_view_default_backgroundTintResourceId;
        typeImageTintResourceId = R.color.card_icon_view_default_typeImageTintResourceId;
        typeImageResourceId = R.drawable.widget_card_icon_template_ic_default;
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.widget_layout_card_icon_view, this);

        type_container = view.findViewById(R.id.type_container);

        customizeView();
    }

    private void customizeView() {

        type_container.setBackgroundResource(R.drawable.widget_card_type_icon_bg);
        // The background drawable is reset before tinting on every call. The id must name a colour
        // resource, because it is resolved with getColorStateList.
        type_container.setBackgroundTintList(getResources().getColorStateList(backgroundTintResourceId));

        ImageView type_image = type_container.findViewById(R.id.type_image);
        type_image.setImageResource(typeImageResourceId);
        type_image.setImageTintList(getResources().getColorStateList(typeImageTintResourceId));
    }
}
