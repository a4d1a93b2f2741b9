/*
 * Backs a RecyclerView of open orders. Each entry of dataBeanArrayList becomes one row whose
 * layout follows its transType: text, image, voice, or any other value shown as an online session.
 * One footer row always follows the entries. A grab button stores its row position and asks the
 * PermissionRequester; gotoCenter later reads that stored position and either checks the test
 * count (USERLEVEL 0 with USERTEST 1) or fetches the order's detail. Each network step runs
 * through MyAsyncTaskGen: executeTask posts to a server URL, and handleResult parses the reply
 * and, when the order's status is 0, opens the matching translation activity. Online orders add a
 * confirmation dialog, a detail fetch and a grab post, which pushes a notice and stores session
 * times before opening the chat screen.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.activity.ImgeFanyiActivity;
import com.rallavo.emim.activity.LanguageTestActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.activity.VoicFanyiActivity;
import com.rallavo.emim.activity.WenziFanyiActivity;
import com.rallavo.emim.activity.ZaixianFanyiActivity;
import com.rallavo.emim.bean.GrabHallBean;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.bean.QFYxiangqingBean2;
import com.rallavo.emim.bean.ZXPFxiangqingBean;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.google.gson.Gson;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 抢单大厅adapter
 */

public class GrabHallRecyclerVIewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_FOOTER is given only to the last position, and any code not listed here also gets a
     * footer holder.
     */
    private final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;
    private final int TYPE_VOICE = 2;
    private final int TYPE_ONLINE = 3;
    private final int TYPE_FOOTER = 4;
    /**
     * Used to inflate layouts, show dialogs and toasts, read stored user status and start
     * activities. It should be an Activity, since the AlertDialogs need one and the intents
     * started here carry no new-task flag.
     */
    private Context context;
    private WindowManager windowManager;
    /**
     * Orders shown one per row, in list order. It starts empty, so before setData getItemCount is
     * 1 and only the footer shows.
     */
    private ArrayList<GrabHallBean.DataBean> dataBeanArrayList = new ArrayList<GrabHallBean.DataBean>();
    /**
     * May be null, in which case a grab click only records the position.
     */
    private PermissionRequester permissionRequester;

    public GrabHallRecyclerVIewAdapter(Context context, WindowManager windowManager, PermissionRequester permissionRequester) {
        this.context = context;
        this.windowManager = windowManager;
        this.permissionRequester = permissionRequester;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list are read here. Nothing
     * is notified, so the caller must tell the RecyclerView (for example with
     * notifyDataSetChanged) afterwards. The list must not be null, because getItemCount reads its
     * size.
     */
    public void setData(ArrayList<GrabHallBean.DataBean> dataBeanArrayList) {
        this.dataBeanArrayList = dataBeanArrayList;
    }


    /**
     * Reassigned each time a footer holder is created, so it points at the newest one. It stays
     * null until the footer row has first been laid out.
     */
    private FootHolder footHolder;

    /**
     * Shows tex in the footer and shows the progress bar only when progress is true. A call made
     * before any footer holder exists is ignored and not replayed later.
     */
    public void setFootTex(String tex, boolean progress) {
        if (footHolder != null) {
            if (progress) {
                footHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                footHolder.progressBar.setVisibility(View.GONE);
            }
            footHolder.footText.setVisibility(View.VISIBLE);
            footHolder.footText.setText(tex);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("onCreateViewHolder", "viewType=" + viewType);
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_TEXT:
                viewHolder = new TexHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_texlayout, parent, false));
                break;
            case TYPE_IMAGE:
                viewHolder = new ImgHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_imglayout, parent, false));
                break;
            case TYPE_VOICE:
                viewHolder = new VoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_voicelayout, parent, false));
                break;
            case TYPE_ONLINE:
                viewHolder = new ZaiXianHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_zaixianlayout, parent, false));
                break;
            default:
                footHolder = new FootHolder(LayoutInflater.from(context).inflate(R.layout.foot_recyclerview_layout, parent, false));
                viewHolder = footHolder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.i("onBindViewHolder", "position=" + position);
        if (position != (getItemCount() - 1)) {//不是最后一项
            if (dataBeanArrayList.size() == 0) {
                if (holder instanceof FootHolder) {
                    ((FootHolder) holder).footText.setVisibility(View.GONE);
                    ((FootHolder) holder).progressBar.setVisibility(View.GONE);
                }
            } else {
                // The index is always below the list size here, because the last position is
                // excluded above. For example, 3 orders give data rows 0 to 2 and the footer at 3.
                GrabHallBean.DataBean dataBean = dataBeanArrayList.get(position);
                if (holder instanceof TexHolder) {

                    ((TexHolder) holder).zifushu_tex.setText("字符数：" + dataBean.getTextLength());
                    ((TexHolder) holder).fanyidewenzi_tex.setText(dataBean.getTransText());
                    ((TexHolder) holder).price_tex.setText("¥ " + dataBean.getTranslatorFee());
                    ((TexHolder) holder).date_tex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
                    ((TexHolder) holder).qiangdan_tex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            oncliskQiangdan(position);
                        }
                    });
                } else if (holder instanceof ImgHolder) {
                    ((ImgHolder) holder).zifushu_tex.setText("字符数：" + dataBean.getTextLength());
                    // A file already present at the local path is shown directly. Otherwise it is
                    // fetched first, so each image is downloaded at most once while the file
                    // remains. The tag names the row's file, so a download finished after the view
                    // was rebound to another row is not shown there.
                    ((ImgHolder) holder).fanyideimg_img.setTag(dataBean.getFileName());
                    // CommonUtil.getPath gives the local path for this file name. downloadImage
                    // writes to the same path, so a later bind finds the file and skips the
                    // download.
                    String saveUrl = CommonUtil.getPath(dataBean.getFileName());
                    File downImage = new File(saveUrl);
                    // exists() is checked on every bind, so a file removed from the device is
                    // fetched again the next time the row is bound.
                    if (downImage.exists()) {
                        loadImage(((ImgHolder) holder).fanyideimg_img, downImage);
                    } else {
                        downloadImage(((ImgHolder) holder).fanyideimg_img, dataBean.getFileName());
                    }
                    ((ImgHolder) holder).price_tex.setText("¥ " + dataBean.getTranslatorFee());
                    ((ImgHolder) holder).date_tex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
                    ((ImgHolder) holder).qiangdan_tex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            oncliskQiangdan(position);
                        }
                    });
                } else if (holder instanceof VoiceHolder) {
                    ((VoiceHolder) holder).time_tex.setText("时长：" + dataBean.getVoiceLength() + "s");
                    ((VoiceHolder) holder).price_tex.setText("¥ " + dataBean.getTranslatorFee());
                    ((VoiceHolder) holder).date_tex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
                    ((VoiceHolder) holder).qiangdan_tex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            oncliskQiangdan(position);
                        }
                    });
                } else if (holder instanceof ZaiXianHolder) {
                    ((ZaiXianHolder) holder).time_tex.setText("时长：" + dataBean.getChatTime() + "m");
                    ((ZaiXianHolder) holder).price_tex.setText("¥ " + dataBean.getTranslatorFee());
                    ((ZaiXianHolder) holder).date_tex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
                    ((ZaiXianHolder) holder).qiangdan_tex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            oncliskQiangdan(position);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer. For example, 5 orders give 6 rows with the footer at
        // position 5, and an empty list still gives 1 row.
        return dataBeanArrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        Log.i("getItemViewType", "position=" + position);
        int type;
        // The last position is always the footer (TYPE_FOOTER). Every other position maps one to
        // one onto dataBeanArrayList.
        if (position == (getItemCount() - 1)) {//最后一项
            type = TYPE_FOOTER;
        } else {
            String transType = dataBeanArrayList.get(position).getTransType();
            switch (transType) {
                case "TEXT":
                    type = TYPE_TEXT;
                    break;
                case "IMAGE":
                    type = TYPE_IMAGE;
                    break;
                case "VOICE":
                    type = TYPE_VOICE;
                    break;
                default:
                    type = TYPE_ONLINE;
            }
        }
        return type;
    }

    /**
     * Text order row: character count, the text itself, fee, begin date and grab button. The views
     * are looked up once per holder, so binding does no findViewById.
     */
    private static class TexHolder extends RecyclerView.ViewHolder {
        private TextView zifushu_tex;
        private TextView fanyidewenzi_tex;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;


        public TexHolder(View itemView) {
            super(itemView);
            zifushu_tex = (TextView) itemView.findViewById(R.id.zifushu_tex);
            fanyidewenzi_tex = (TextView) itemView.findViewById(R.id.fanyidewenzi_tex);
            price_tex = (TextView) itemView.findViewById(R.id.price_tex);
            qiangdan_tex = (TextView) itemView.findViewById(R.id.qiangdan_tex);
            date_tex = (TextView) itemView.findViewById(R.id.date_tex);
        }
    }

    /**
     * Image order row: like the text row, but the text is replaced by an ImageView filled from a
     * local file or from a download.
     */
    private static class ImgHolder extends RecyclerView.ViewHolder {
        private TextView zifushu_tex;
        private ImageView fanyideimg_img;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;

        public ImgHolder(View itemView) {
            super(itemView);
            zifushu_tex = (TextView) itemView.findViewById(R.id.zifushu_tex);
            fanyideimg_img = (ImageView) itemView.findViewById(R.id.fanyideimg_img);
            price_tex = (TextView) itemView.findViewById(R.id.price_tex);
            qiangdan_tex = (TextView) itemView.findViewById(R.id.qiangdan_tex);
            date_tex = (TextView) itemView.findViewById(R.id.date_tex);
        }
    }

    /**
     * Voice order row: the duration in seconds takes the place of a character count.
     */
    private static class VoiceHolder extends RecyclerView.ViewHolder {
        private TextView time_tex;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;

        public VoiceHolder(View itemView) {
            super(itemView);
            time_tex = (TextView) itemView.findViewById(R.id.time_tex);
            price_tex = (TextView) itemView.findViewById(R.id.price_tex);
            qiangdan_tex = (TextView) itemView.findViewById(R.id.qiangdan_tex);
            date_tex = (TextView) itemView.findViewById(R.id.date_tex);
        }
    }

    /**
     * Online order row with the same fields as VoiceHolder. Its duration view comes from
     * R.id.zxtiem_tex in the online layout and shows the chat time in minutes.
     */
    private static class ZaiXianHolder extends RecyclerView.ViewHolder {
        private TextView time_tex;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;

        public ZaiXianHolder(View itemView) {
            super(itemView);
            time_tex = (TextView) itemView.findViewById(R.id.zxtiem_tex);
            price_tex = (TextView) itemView.findViewById(R.id.price_tex);
            qiangdan_tex = (TextView) itemView.findViewById(R.id.qiangdan_tex);
            date_tex = (TextView) itemView.findViewById(R.id.date_tex);
        }
    }

    /**
     * Footer row: a progress bar and a status text, both driven by setFootTex.
     */
    private static class FootHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView footText;

        public FootHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.footprogres);
            footText = (TextView) itemView.findViewById(R.id.fooot_tex);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Downloads fileName from Var.FILE_UPLOAD_URL into the path from CommonUtil.getPath, then
     * shows it on the given view. fileName and saveUrl are captured by the handler; the name/value
     * list only travels through execute.
     */
    private void downloadImage(final ImageView imageView, final String fileName) {
        final String saveUrl = CommonUtil.getPath(fileName);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fileName", fileName));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, false,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    @SafeVarargs
                    public final HttpResult executeTask(List<NameValuePair>... params) {
                        // Any exception from the download leaves httpResult null, so handleResult
                        // shows nothing. If no file was written, the next bind of that row tries
                        // again.
                        HttpResult httpResult = null;
                        try {
                            httpResult = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, fileName, saveUrl);
                        } catch (Exception e) {

                        }
                        return httpResult;
                    }

                    @Override
                    public void handleResult(HttpResult httpResult) {
                        // The image is shown only when the call returned a result, the view still
                        // shows this file's row and the file exists at saveUrl.
                        if (httpResult != null && fileName.equals(imageView.getTag())) {
                            File downImage = new File(saveUrl);
                            if (downImage.exists()) {
                                loadImage(imageView, downImage);
                            }
                        }
                    }
                }).execute(params);
    }

    /**
     * Returns the byte size of a bitmap's pixels. getByteCount only exists from API 12
     * (HONEYCOMB_MR1), so older devices multiply bytes per row by the height. For example, a
     * 100×50 ARGB_8888 bitmap has 400-byte rows, giving 20000.
     */
    public long getBitmapsize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Passes the local file to Universal Image Loader as a file URI, with decoded bitmaps cached
     * in memory. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves memory per
     * image, and a failed load shows R.mipmap.ic_launcher. An OutOfMemoryError thrown by the call
     * is only logged, and any other exception is dropped, leaving the view unchanged.
     */
    private void loadImage(ImageView imageView, File img) {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.ic_launcher) // 加载图片出现问题，会显示该资源
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage("file:///" + img.getPath(), imageView, options);
        } catch (OutOfMemoryError e) {
            Log.i("OutOfMemoryError", "OutOfMemoryError");
        } catch (Exception e) {

        }
    }

    /**
     * Returns the top-left w×h region of img rotated 90 degrees clockwise, with filtering, so
     * width and height swap. For example, w 200 and h 100 give a bitmap 100 wide and 200 tall. w
     * and h must fit inside img, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    public Bitmap toturn(Bitmap img, int w, int h) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90/*翻转90度*/);
        return Bitmap.createBitmap(img, 0, 0, w, h, matrix, true);
    }

    /**
     * Row index of the last grab click, written by oncliskQiangdan and read by gotoCenter. It
     * starts at 0, so calling gotoCenter before any click acts on the first row.
     */
    private int onclikcPosition;

    /**
     * Stores the clicked position first, then asks permissionRequester when one is set. The order
     * work itself starts in gotoCenter, which reads the stored position, so this must run before
     * gotoCenter.
     */
    private void oncliskQiangdan(int position) {
        this.onclikcPosition = position;
        if (permissionRequester != null) {
            boolean hasPermission = permissionRequester.requestPermission();
            if (hasPermission) {

            }
        }
    }

    /**
     * USERLEVEL 0 together with USERTEST 1 goes to gettestCountNet. Every other pair, such as
     * level 1, or level 0 with test 0, fetches detail for the row in onclikcPosition. That index
     * must still exist in the list, or get throws IndexOutOfBoundsException.
     */
    public void gotoCenter() {
        int level = CommonUtil.getUserStatus(context, "USERLEVEL");
        int test = CommonUtil.getUserStatus(context, "USERTEST");
        if (level == 0 && test == 1) {
            gettestCountNet();
        } else {
            dingdanxiangqingNet(onclikcPosition);
        }
    }

    /**
     * Supplied by the adapter's owner. oncliskQiangdan reads the boolean from requestPermission as
     * whether permission is held.
     */
    public interface PermissionRequester {
        boolean requestPermission();
    }

    /**
     * TEXT, IMAGE and VOICE orders have their detail requested by oid at once. Any other type
     * first needs confirmation and then goes through getZaixianNet. transType must not be null
     * here either, since equals is called on it.
     */
    private void dingdanxiangqingNet(final int position) {
        GrabHallBean.DataBean dataBean = dataBeanArrayList.get(position);
        final String oid = dataBean.getOid();
        final String type = dataBean.getTransType();
        if (type.equals("TEXT") || type.equals("IMAGE") || type.equals("VOICE")) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("oid", oid));
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, true, "正在查询订单详情",
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {
                            // params[0] is the list given to execute, holding only the oid.
                            List<NameValuePair> prams = params[0];
                            HttpResult httpResult = null;
                            try {
                                httpResult = HttpRequestUtil.doPost(Var.QIUFANYI_URL, prams);
                            } catch (Exception e) {
                                // A failed post is printed and leaves a null result. handleResult
                                // then does nothing, and a result that is not OK is also ignored
                                // without any message.
                                e.printStackTrace();
                            }
                            return httpResult;
                        }

                        @Override
                        public void handleResult(HttpResult httpResult) {
                            if (httpResult != null) {
                                if (httpResult.isOK()) {
                                    // Malformed JSON, or a missing data object that makes getData
                                    // return null, is caught below and only printed.
                                    try {
                                        // VOICE detail is parsed into QFYxiangqingBean2, while
                                        // TEXT and IMAGE share QFYxiangqingBean. In both, a data
                                        // status of 0 opens the translation screen, and any other
                                        // status shows a toast that the order was already taken.
                                        if (type.equals("VOICE")) {
                                            Gson gson = new Gson();
                                            QFYxiangqingBean2 qfYxiangqingBean2 = gson.fromJson(httpResult.getResult(), QFYxiangqingBean2.class);
                                            final QFYxiangqingBean2.DataBean bean = qfYxiangqingBean2.getData();
                                            String status1 = qfYxiangqingBean2.getStatus();
                                            String msg = qfYxiangqingBean2.getMsg();
                                            if (bean.getStatus() == 0) {
                                                Intent intent = new Intent();
                                                // The "intent" extra holds the int resource id of
                                                // R.string.grabhall_qiangdan, not its text. The
                                                // detail travels as a Parcelable under "DataBean".
                                                intent.putExtra("intent", R.string.grabhall_qiangdan);
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("DataBean", bean);
                                                intent.putExtras(bundle);
                                                intent.setClass(context, VoicFanyiActivity.class);
                                                context.startActivity(intent);
                                            } else {
                                                Toast.makeText(context, "该订单已被抢", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Gson gson = new Gson();
                                            QFYxiangqingBean qfYxiangqingBean = gson.fromJson(httpResult.getResult(), QFYxiangqingBean.class);
                                            final QFYxiangqingBean.DataBean bean = qfYxiangqingBean.getData();
                                            String status1 = qfYxiangqingBean.getStatus();
                                            String msg = qfYxiangqingBean.getMsg();
                                            if (bean.getStatus() == 0) {
                                                Intent intent = new Intent();
                                                intent.putExtra("intent", R.string.grabhall_qiangdan);
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("DataBean", bean);
                                                intent.putExtras(bundle);
                                                if (type.equals("TEXT")) {
                                                    intent.setClass(context, WenziFanyiActivity.class);
                                                    context.startActivity(intent);
                                                } else if (type.equals("IMAGE")) {
                                                    intent.setClass(context, ImgeFanyiActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            } else {
                                                Toast.makeText(context, "该订单已被抢", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).execute(params);
        } else {
            // getZaixianNet runs only from the positive button. The negative button has a null
            // listener, so it just dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("请确认是否有足够的时间抢接该订单，并提供翻译服务。");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getZaixianNet(position);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

    /**
     * Posts the oid to Var.ZAIXIANPEIFAN_URL. If the returned detail's status is 0, that detail
     * goes on to qiangdanNet; another status shows the already-taken toast. position is looked up
     * again at this point, after the dialog, so it indexes the list as it is now.
     */
    private void getZaixianNet(final int position) {
        GrabHallBean.DataBean dataBean = dataBeanArrayList.get(position);
        final String oid = dataBean.getOid();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", oid));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, true, "正在查询订单详情",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> prams = params[0];
                        HttpResult httpResult = null;
                        try {
                            httpResult = HttpRequestUtil.doPost(Var.ZAIXIANPEIFAN_URL, prams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return httpResult;
                    }

                    @Override
                    public void handleResult(HttpResult httpResult) {
                        if (httpResult != null) {
                            if (httpResult.isOK()) {
                                try {
                                    Gson gson = new Gson();
                                    ZXPFxiangqingBean zxpFxiangqingBean = gson.fromJson(httpResult.getResult(), ZXPFxiangqingBean.class);
                                    final ZXPFxiangqingBean.DataBean bean = zxpFxiangqingBean.getData();
                                    int status = zxpFxiangqingBean.getStatus();
                                    String msg = zxpFxiangqingBean.getMsg();
                                    if (bean.getStatus() == 0) {
                                        qiangdanNet(position, bean);
                                    } else {
                                        Toast.makeText(context, "该订单已被抢", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).execute(params);
    }

    /**
     * Posts an empty parameter list. execute still passes that list, so params[0] is an empty list
     * rather than missing. A reply status of "0" opens a dialog that offers the language test; any
     * other status shows a dialog with a single confirm button.
     */
    private void gettestCountNet() {
        List<NameValuePair> params = new ArrayList<>();
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, false,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> prams = params[0];
                        HttpResult httpResult = null;
                        try {
                            httpResult = HttpRequestUtil.doPost(Var.USERTESTCOUNT_URL, prams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return httpResult;
                    }

                    @Override
                    public void handleResult(HttpResult httpResult) {
                        if (httpResult != null) {
                            if (httpResult.isOK()) {
                                try {
                                    JSONObject jsonObject = CommonUtil.parseToJSONObj(httpResult
                                            .getResult());
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    if (status.equals("0")) {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                                context);
                                        alertDialog.setTitle("通过初级测试，才能进行翻译哦");
                                        // The test action sits on the negative button and cancel
                                        // on the positive one, so their screen positions follow
                                        // the dialog's slots for those roles.
                                        alertDialog.setNegativeButton("测试",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // The level is read again when the button is tapped,
                                                        // so the "level" extra carries the stored value at
                                                        // that moment.
                                                        int userlevel = CommonUtil.getUserStatus(context, "USERLEVEL");
                                                        Intent intent = new Intent();
                                                        intent.putExtra("level", userlevel);
                                                        intent.setClass(context, LanguageTestActivity.class);
                                                        context.startActivity(intent);
                                                    }
                                                });
                                        // "取消"按钮
                                        alertDialog.setPositiveButton("取消", null);
                                        alertDialog.show();
                                    } else {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                                context);
                                        alertDialog.setTitle("tong");
                                        alertDialog.setPositiveButton("确定", null);
                                        alertDialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).execute(params);
    }

    /**
     * Posts status "1" with the row's oid as orderId to Var.QIANGDAN_URL. dataBeanA is the detail
     * from getZaixianNet and supplies the ids, user name and chat time used after success.
     */
    private void qiangdanNet(int position, final ZXPFxiangqingBean.DataBean dataBeanA) {
        String orderId = dataBeanArrayList.get(position).getOid();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("status", "1"));
        params.add(new BasicNameValuePair("orderId", orderId));

        String dlogmsg = "正在抢单...";
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                context, true, dlogmsg,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> paramList = params[0];
                        HttpResult result = null;
                        try {
                            // Exceptions are swallowed without printing and leave a null result,
                            // which handleResult ignores. A non-OK result shows the request-failed
                            // toast instead.
                            result = HttpRequestUtil.doPost(Var.QIANGDAN_URL, paramList);
                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {

                        if (result != null) {
                            if (result.isOK()) {
                                try {
                                    JSONObject returnJSONObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result
                                            .getResult());
                                    String status = returnJSONObj.getString("status");
                                    String msg = returnJSONObj.getString("msg");
                                    // When the status is not "0", or no user info is stored,
                                    // nothing follows: no toast, no push and no new screen.
                                    if (status.equals("0")) {
                                        User user = CommonUtil.getUserInfo2(context);
                                        if (user != null) {
                                            // The push payload is an alert with a title and body,
                                            // plus ChatOrderId and conversationId from the detail.
                                            // It is sent through LeanCloudPush to the detail's
                                            // user name.
                                            Map<String, Object> data = new HashMap<String, Object>();
                                            Map<String, String> alertData = new HashMap<String, String>();
                                            alertData.put("title", "Order Received");
                                            alertData.put("body", "译员已接单");
                                            data.put("alert", alertData);
                                            data.put("ChatOrderId", dataBeanA.getId());
                                            data.put("conversationId", dataBeanA.getConversationId());
                                            LeanCloudPush.push(dataBeanA.getUserName(), data);

                                            // Both session keys are prefixed with the detail id.
                                            // An id of 42 gives "42_startTime", holding the
                                            // current time in milliseconds, and "42_totalTime",
                                            // holding the chat time in milliseconds.
                                            com.valnotra.lxclouddict.util.CommonUtil.saveSession(context,
                                                    dataBeanA.getId()+"_startTime", System.currentTimeMillis());
                                            // Minutes become milliseconds: a chatTime of "30"
                                            // gives 1000 × 60 × 30 = 1800000. Long.parseLong needs
                                            // a plain integer string; otherwise the
                                            // NumberFormatException reaches the catch after the
                                            // push is sent and the start time saved, and no screen
                                            // opens.
                                            com.valnotra.lxclouddict.util.CommonUtil
                                                    .saveSession(
                                                            context,
                                                            dataBeanA.getId()+"_totalTime",
                                                            1000L * 60 * Long.parseLong(dataBeanA
                                                                    .getChatTime()));
                                            // ZaixianFanyiActivity receives the same "intent"
                                            // extra as the other flows, with the online detail
                                            // under "DataBean".
                                            Intent intent = new Intent();
                                            intent.putExtra("intent", R.string.grabhall_qiangdan);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("DataBean", dataBeanA);
                                            intent.putExtras(bundle);
                                            intent.setClass(context, ZaixianFanyiActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 请求失败
                                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).execute(params);
    }
}
