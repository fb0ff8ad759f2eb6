/*
 * Grid cells of series. Each loads the series logo through the async loader, falling back to the
 * default course image, and sets the series name.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Series;
import cn.cyvero.QstApp.utils.AsyncImgLoader;

import java.util.List;

/**
 * Series grid: logo and name.
 */
public class Adapter_series_gridview extends ListItemAdapter<Series> {

    public Adapter_series_gridview(Context context, List<Series> list) {
        super(context, list, R.layout.gridview_series_item);
    }

    @Override
    protected void bind(View view, Series item) {
        AsyncImgLoader.getInstance().loadDrawable(item.getSeries_logo(),
                (ImageView) view.findViewById(R.id.series_image), R.drawable.home_course_image_default);
        ((TextView) view.findViewById(R.id.series_name)).setText(item.getSeries_name());
    }
}
