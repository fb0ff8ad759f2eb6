/*
 * Grid adapter that shows picked or captured bitmaps as square thumbnails. The bitmap list decides
 * the item count, and the path list is paired with it by index so ImageUtil.showRotatingImg can
 * orient each bitmap from its file path.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyvero.QstApp.R;

import com.evralin.tools.utils.ImageUtil;
import com.evralin.tools.utils.SScreen;

import java.util.List;

/**
 * Title: AddPicAdapter.java
 */
public class AddPicAdapter extends BaseAdapter {

    private Context context;
    // 保存了通过本地获取和拍照得到的图片,用于显示第一张图片
    private List<Bitmap> imageList;
    // 保存了通过本地获取的图片路径
    private List<String> pathList;
    private int screenWidth;

    public AddPicAdapter(Context context, List<Bitmap> imageList, List<String> pathList, int width) {
        this.context = context;
        this.imageList = imageList;
        this.pathList = pathList;
        // Usable width is the given width minus 78dp, and each cell later takes a quarter of it.
        // For example, with width 1080 and dpToPx(78) returning 234, usable width is 846 and cells
        // are 211px square.
        this.screenWidth = width - SScreen.getInstance().dpToPx(78);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.add_pic_item, null);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.photo_img_view);
            ViewGroup.LayoutParams para = viewHolder.imageView.getLayoutParams();
            para.height = (int) (screenWidth * 0.25);
            para.width = (int) (screenWidth * 0.25);
            viewHolder.imageView.setLayoutParams(para);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When there are fewer paths than bitmaps, the first bitmap has no path and is shown as
        // is, and bitmap n pairs with path n-1; otherwise indexes match. In either case pathList
        // must be no more than one shorter than imageList, or the path lookup goes out of range.
        if (pathList.size() < imageList.size()) {
            if (position == 0) {
                viewHolder.imageView.setImageBitmap(imageList.get(position));
            } else {
                viewHolder.imageView.setImageBitmap(ImageUtil
                        .showRotatingImg(pathList.get(position - 1), imageList.get(position)));
            }
        } else {
            viewHolder.imageView.setImageBitmap(ImageUtil
                    .showRotatingImg(pathList.get(position), imageList.get(position)));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

    }

}
