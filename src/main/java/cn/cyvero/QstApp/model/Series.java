/*
 * Series model holding id, name and logo address, read through getters; Adapter_series_gridview
 * shows the logo and name.
 */
package cn.cyvero.QstApp.model;

/**系列课程
 */
public class Series {
    /** 系列id **/private String series_id;
    /** 系列名称 **/private String series_name;
    /** 系列图片地址 **/private String series_logo;

    public String getSeries_id() {
        return series_id;
    }
    public String getSeries_name() {
        return series_name;
    }
    public String getSeries_logo() {
        return series_logo;
    }
}
