/*
 * Supplies grid cells that show each item's title and bitmap, inflating a cell only when no
 * recycled view is offered and keeping its two child views in a holder stored as the view's tag. A
 * newly inflated cell takes its background from the "ThemeType" preference, so a recycled cell
 * keeps the color picked when it was first made. On every bind the cell height is recomputed from
 * the display: a fifth of it in portrait, a third in landscape, plus a few pixels and a fixed
 * image height when the estimated diagonal is above 6 inches. The context must be an Activity,
 * since it is cast to one.
 */
package quavadex.gridViewHelperClass;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Home_Grid extends ArrayAdapter<Home_Item> {
    ArrayList<Home_Item> data = new ArrayList<Home_Item>();

    Context context;
    int layoutResourceId,screenHeight;

    public Home_Grid(Context context, int layoutResourceId,
                                   ArrayList<Home_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
            row.setTag(holder);

            // Reassigns the shared preferences handle in Global_Variable on each inflation; any
            // value other than "White", including a missing key read as empty, selects the data
            // background color.
            Global_Variable.sharedPreferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            String app_theme_type = Global_Variable.sharedPreferences.getString("ThemeType", "");
            if (app_theme_type.equalsIgnoreCase("White")) {
                row.setBackgroundColor(Color.parseColor(context.getResources().getString(R.color.white)));
            } else {
                row.setBackgroundColor(Color.parseColor(context.getResources().getString(R.color.data_background_color)));
            }
        } else {
            holder = (RecordHolder) row.getTag();
        }

        Home_Item item = data.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.imageItem.setImageBitmap(item.getImage());

        //***** Resize grid rows for phones and tablets based on the screen diagonal in inches *******//
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels per inch is estimated as the density bucket times 160, not the panel's real dpi.
        // Example: density 2.0 gives 320, so a 1080x1920 screen measures 3.375 by 6.0 inches, a
        // diagonal of about 6.88, and the larger-screen branch runs.
        double density = dm.density * DisplayMetrics.DENSITY_DEFAULT;
        double x = Math.pow(dm.widthPixels / density, 2);
        double y = Math.pow(dm.heightPixels / density, 2);
        double screenInches = Math.sqrt(x + y);

        if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // This is the raw display height in pixels for the current orientation. Example: 1920
            // in portrait gives 1920/5 + 5 = 389 on a large screen and 384 otherwise.
            screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            if (screenInches > 6.0 || screenInches > 8.0) {
                screenHeight = (screenHeight / 5) + 5;
                // Sets the image height in pixels on its existing layout params; smaller screens
                // leave whatever height the layout inflated.
                holder.imageItem.getLayoutParams().height = 120;
            } else {
                screenHeight = (screenHeight / 5);
            }
        }else {
            screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            if (screenInches > 6.0 || screenInches > 8.0) {
                screenHeight = (screenHeight / 3) + 5;
                holder.imageItem.getLayoutParams().height = 95;
            } else {
                screenHeight = (screenHeight / 3);
            }
        }
        // The grid parent needs AbsListView params, so the width and computed height are copied
        // into that type.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
        row.setLayoutParams(new AbsListView.LayoutParams(params));

        return row;
    }

    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
    }
}
