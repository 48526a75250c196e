package com.aliyun.iot.aep.sdk.scan;

public final class R {
  private R() {}

  public static final class color {
    /**
     * 浅灰
     */
    public static final int color_gray=0x7f06009d;
    public static final int color_tranblack=0x7f06009f;
    /**
     * 白色
     */
    public static final int color_white=0x7f0600a0;
    public static final int color_white_gray=0x7f0600a1;
    public static final int contents_text=0x7f0600c5;
    public static final int encode_view=0x7f0600e4;
    public static final int possible_result_points=0x7f060155;
    public static final int result_minor_text=0x7f060160;
    public static final int result_points=0x7f060161;
    /**
     * 讯息
     */
    public static final int result_text=0x7f060162;
    public static final int result_view=0x7f060163;
    public static final int scancolor=0x7f060169;
    public static final int status_text=0x7f060172;
    public static final int transparent=0x7f06018d;
    public static final int viewfinder_laser=0x7f0601b3;
    public static final int viewfinder_mask=0x7f0601b4;

    private color() {}
  }

  public static final class drawable {
    /**
     * 背景色
     */
    public static final int rect_round_white_bg=0x7f0803ee;

    private drawable() {}
  }

  public static final class id {
    public static final int imageview_resultview_view=0x7f0903dc;
    public static final int textview_resultview_des=0x7f09073f;

    private id() {}
  }

  public static final class layout {
    public static final int view_showalbumpic=0x7f0c0206;

    private layout() {}
  }

  public static final class raw {
    public static final int beep=0x7f0f0001;

    private raw() {}
  }

  public static final class string {
    public static final int app_name=0x7f1001ca;
    /**
     * 未发现二维码
     */
    public static final int nofoundbarcode=0x7f1004ee;

    private string() {}
  }
}
