package com.obroria.devcontact.presentation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obroria.devcontact.R;
import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;

import java.util.ArrayList;

/**
 * FaqAdapter is used to handle the operations of faqs
 */
public class FaqAdapter extends ArrayAdapter {
    private ArrayList faqs = null;
    private Context context = null;
    Typeface typeface = null;

    /**
     * Constructor to initiatialize the member objects of FaqAdapter
     *
     * @param context
     * @param objects
     */
    public FaqAdapter(Context context, ArrayList objects) {
        super(context, R.layout.layout_dc_faqs_list_item);
        faqs = objects;
        this.context = context;
        // The font file named by the theme must exist under assets/fonts, or createFromAsset
        // throws and the adapter cannot be built.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + AppTheme.getInstance().getRegularFont());
    }

    /**
     * getCount is used to get total number of faqs
     *
     * @return length
     */
    @Override
    public int getCount() {
        return faqs.size();
    }

    /**
     * getItem is used to get item by its position
     *
     * @return faq or section object
     */
    @Override
    public Object getItem(int index) {
        return faqs.get(index);
    }

    /**
     * getItemId returns the hash code of the item at the given position
     *
     * @return item id
     */
    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so two equal items share an id and the ids are not
        // stable unless the model classes define hashCode consistently.
        return faqs.get(position).hashCode();
    }

    /**
     * getView is used to get view for item
     *
     * @param convertView, parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated each time instead of reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dc_faqs_list_item, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The list mixes section headers and FAQs; anything that is not a DCFaqSectionBO is cast
        // to DCFaqBO and any other type throws ClassCastException.
        Object faq = faqs.get(position);
        if (faq instanceof DCFaqSectionBO) {
            tv_title.setText(((DCFaqSectionBO) faq).getTitle());
        } else {
            tv_title.setText(((DCFaqBO) faq).getTitle());
        }
        tv_title.setTypeface(typeface);
        tv_title.setTextColor(AppTheme.getInstance().getTextColor());
        return view;
    }
}
