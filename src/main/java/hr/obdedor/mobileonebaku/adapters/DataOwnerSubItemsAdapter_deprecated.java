/*
 * Shows a parent data owner entry in row 0 followed by its SubItems in rows 1 onward. The selected
 * entry's name and selection strip are drawn in blue_pastel and the rest in text_gray. Every row
 * is inflated anew from the listener's activity rather than reusing convertView, and each row's
 * tag holds its position. A click maps that tag back to the parent or a sub-item, stores it as the
 * selection, reports it through subItemSelected and redraws the list so the highlight moves.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnerSubItemDto;
import hr.obdedor.mobileonebaku.interfaces.IDataOwnerSubItemsListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class DataOwnerSubItemsAdapter_deprecated extends BaseAdapter implements View.OnClickListener {

    private DataOwnerSubItemDto parent;

    private IDataOwnerSubItemsListener listener;

    private ImageLoader imageLoader;

    /**
     * Entry drawn as selected; it is compared to rows by DataOwnerData.Id and replaced by onClick.
     */
    private DataOwnerSubItemDto selectedSubItem;


    public DataOwnerSubItemsAdapter_deprecated(IDataOwnerSubItemsListener listenerIn, DataOwnerSubItemDto parentIn, DataOwnerSubItemDto selectedIn, ImageLoader imageLoaderIn) {
        ArrayList<ArticleDTO> filteredNews = new ArrayList<ArticleDTO>();

        this.imageLoader = imageLoaderIn;
        parent = parentIn;
        Collections.sort(filteredNews);
        this.listener = listenerIn;
        this.selectedSubItem = selectedIn;
        // With no selection passed in, the parent counts as selected, so row 0 starts highlighted.
        if (selectedSubItem == null)
            this.selectedSubItem = parentIn;

    }


    /**
     * One row for the parent plus one per sub-item: three sub-items give 4 rows, while null or
     * empty SubItems give 1, so only the parent row is shown.
     */
    @Override
    public int getCount() {
        //parent should be first
        return (parent.SubItems != null && parent.SubItems.size() > 0) ? (parent.SubItems.size() + 1) : 1;
    }


    @Override
    public Object getItem(int position) {
        // Row indices are shifted by one because row 0 is the parent: position 2 returns
        // SubItems.get(1).
        return (position == 0) ? parent : ((parent.SubItems != null) ? parent.SubItems.get(position - 1) : null);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = null;

        if (position == 0 && parent != null) {

            LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sub_item_parent, null);
            // onClick parses this tag back into a position, so it has to stay the plain row index.
            view.setTag(position);

            // Matching by Id rather than by reference keeps the highlight when the selection is a
            // different DTO instance for the same data owner.
            boolean isSelected = (selectedSubItem != null && selectedSubItem.DataOwnerData.Id == parent.DataOwnerData.Id);

            TextView subscriptionName = (TextView) view.findViewById(R.id.subItemNameTextView);
            subscriptionName.setText(parent.DataOwnerData.Name);
            // Color resources are read as strings and parsed; the same selected or unselected
            // choice also colors the selection strip below.
            subscriptionName.setTextColor(Color.parseColor(listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));

            View selectionCheckView = view.findViewById(R.id.subItemSelection);
            selectionCheckView.setBackgroundColor(Color.parseColor(listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));

            ImageView parentImage = (ImageView) view.findViewById(R.id.subItemImage);

            //TODO: Load image!!!!!

            view.setOnClickListener(this);

        } else {
            if (parent.SubItems != null && parent.SubItems.size() > 0) {
                // Sub-item rows start at position 1, hence the minus one.
                DataOwnerDTO entry = parent.SubItems.get(position - 1).DataOwnerData;

                LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.sub_item, null);
                view.setTag(position);

                boolean isSelected = (selectedSubItem != null && selectedSubItem.DataOwnerData != null && entry.Id == selectedSubItem.DataOwnerData.Id);


                TextView subscriptionName = (TextView) view.findViewById(R.id.subItemNameTextView);
                subscriptionName.setText(entry.Name);
                subscriptionName.setTextColor(Color.parseColor(listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));

                View selectionCheckView = view.findViewById(R.id.subItemSelection);
                selectionCheckView.setBackgroundColor(Color.parseColor(listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));

                ImageView subImage = (ImageView) view.findViewById(R.id.subItemImage);

                // Without an image URL the ImageView keeps whatever the sub_item layout gives it.
                if (entry.ImageUrl != null && entry.ImageUrl.length() > 0) {
                    setImageToImageView(entry.ImageUrl, subImage);
                }

                view.setOnClickListener(this);

            } else {
                LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.empty_item, null);
                TextView emptyTextView = (TextView) view.findViewById(R.id.emptyText);
                emptyTextView.setText(listener.getActivity().getString(R.string.no_items));
            }
        }

        return view;
    }


    /**
     * Starts an asynchronous load through the shared ImageLoader with no loading listener; an
     * empty or null URL hides the ImageView instead.
     */
    private void setImageToImageView(String url, ImageView imageView) {

        if (url != null && url.length() > 0) {
            imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptions(false), null);

        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getTag() != null) {
            // Position 0 selects the parent and any other position the sub-item at position minus
            // one; the listener hears about it before notifyDataSetChanged redraws every row with
            // the new highlight.
            int position = Integer.parseInt(v.getTag().toString());

            selectedSubItem = (position == 0) ? parent : parent.SubItems.get(position - 1);
            listener.subItemSelected(selectedSubItem);
            notifyDataSetChanged();
        }
    }


}
