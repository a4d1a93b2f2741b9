/*
 * A RecyclerView adapter that shows translation orders, one row for each entry of
 * dataBeanArrayList, followed by one footer row that holds a progress bar and a status text.
 * getItemViewType turns each entry's transType string into one of four row layouts and always puts
 * the footer at the last position. onCreateViewHolder inflates the matching holder and keeps the
 * footer holder, so that setFootTex can change the footer after it is built. Image rows show a
 * file already in external storage, or fetch it through downloadImage, which passes the saved file
 * to loadImage. Taps on a row's action text go to the MyOnclickListener given to the constructor.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.bean.GrabHallBean;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WdfyFanyizhongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * Inflates every row layout and resolves the colors and strings used while binding.
     */
    private Context context;
    private WindowManager windowManager;
    /**
     * View types returned by getItemViewType: one per transType, then the footer.
     */
    private final int TYPE_TEXT=0;
    private final int TYPE_IMAGE=1;
    private final int TYPE_VOICE=2;
    private final int TYPE_ONLINE=3;
    /**
     * onCreateViewHolder reaches this type through its default branch, so any view type other than
     * 0 to 3 also builds a footer.
     */
    private final int TYPE_FOOTER=4;

    /**
     * Starts empty, so before setData is called getItemCount is 1 and only the footer is shown.
     */
    private ArrayList<GrabHallBean.DataBean> dataBeanArrayList=new ArrayList<>();
    /**
     * The footer holder most recently built by onCreateViewHolder. It stays null until the footer
     * row is first created, and until then setFootTex does nothing.
     */
    private FootHolder footHolder;
    /**
     * Gets the action-text taps from all four row holders.
     */
    public MyOnclickListener myOnclickListener;



    public WdfyFanyizhongAdapter(Context context, WindowManager windowManager, MyOnclickListener myOnclickListener) {
        this.context = context;
        this.windowManager = windowManager;
        this.myOnclickListener=myOnclickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not call notifyDataSetChanged. A
     * null list makes getItemCount throw.
     */
    public void setData(ArrayList<GrabHallBean.DataBean> dataBeanArrayList){
        this.dataBeanArrayList=dataBeanArrayList;
    }

    /**
     * pro chooses whether the progress bar is visible or gone. The text is always made visible,
     * set to tex and colored gray, whatever pro is.
     */
    public void setFootTex(String tex,boolean pro){
        if(footHolder!=null){
            if(pro){
                footHolder.progressBar.setVisibility(View.VISIBLE);
            }else{
                footHolder.progressBar.setVisibility(View.GONE);
            }
            footHolder.footText.setVisibility(View.VISIBLE);
            footHolder.footText.setText(tex);
            footHolder.footText.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("onCreateViewHolder","viewType="+viewType);
         RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TEXT:
                holder = new TexHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_texlayout,parent,false));
                break;
            case TYPE_IMAGE:
                holder = new ImgHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_imglayout,parent,false));
                break;
            case TYPE_VOICE:
                holder = new VoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_voicelayout,parent,false));
                break;
            case TYPE_ONLINE:
                holder = new ZaiXianHolder(LayoutInflater.from(context).inflate(R.layout.item_grabhallrecyclerview_zaixianlayout,parent,false));
                break;
            default:
                // Replaces any earlier footer holder, so setFootTex only reaches the newest footer
                // view.
                footHolder=new FootHolder(LayoutInflater.from(context).inflate(R.layout.foot_recyclerview_layout,parent,false));
                holder = footHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("onBindViewHolder","position="+position);
        // No data is bound to the footer, so its views keep whatever setFootTex last set on them.
        if(position==getItemCount()-1){

        }else{
            if(dataBeanArrayList.size()==0){
                if(holder instanceof FootHolder){
                    ((FootHolder)holder).footText.setVisibility(View.GONE);
                    ((FootHolder)holder).progressBar.setVisibility(View.GONE);
                }
            }else{
                // Here position is below the list size, so get() is in range, and the holder class
                // matches the type that getItemViewType chose for this entry.
                GrabHallBean.DataBean dataBean=dataBeanArrayList.get(position);
                // In text and image rows, date_tex is reused to show the character count, and the
                // separate count view is hidden.
                if(holder instanceof TexHolder){
                    ((TexHolder) holder).date_tex.setText("字符数："+dataBean.getTextLength());
                    ((TexHolder) holder).date_tex.setTextColor(context.getResources().getColor(R.color.title_background));
                    ((TexHolder) holder).zifushu_tex.setVisibility(View.GONE);
                    ((TexHolder) holder).fanyidewenzi_tex.setText(dataBean.getTransText());
                    ((TexHolder) holder).price_tex.setText("¥ "+dataBean.getTranslatorFee());
                    ((TexHolder) holder).qiangdan_tex.setText(context.getString(R.string.myfanyi_yiwancheng_jixufanyi));
                }else if(holder instanceof ImgHolder){
                    ((ImgHolder) holder).date_tex.setText("字符数："+dataBean.getTextLength());
                    ((ImgHolder) holder).date_tex.setTextColor(context.getResources().getColor(R.color.title_background));
                    ((ImgHolder) holder).zifushu_tex.setVisibility(View.GONE);

                    // A file already present at the storage path is reused, and only an absent
                    // file is fetched. The tag keeps a late download out of a rebound view.
                    ((ImgHolder) holder).fanyideimg_img.setTag(dataBean.getFileName());
                    // The same path that downloadImage later writes to, so an image downloaded
                    // once is loaded from disk on later binds.
                    String saveUrl=getPath(dataBean.getFileName());
                    File downImage = new File(saveUrl);
                    if (downImage.exists()) {
                        loadImage(((ImgHolder) holder).fanyideimg_img,downImage);
                    }else{
                        downloadImage(((ImgHolder) holder).fanyideimg_img, dataBean.getFileName());
                    }
                    ((ImgHolder) holder).price_tex.setText("¥ "+dataBean.getTranslatorFee());
                    ((ImgHolder) holder).qiangdan_tex.setText(context.getString(R.string.myfanyi_yiwancheng_jixufanyi));
                }else if(holder instanceof VoiceHolder){
                    ((VoiceHolder) holder).date_tex.setText("时长："+dataBean.getVoiceLength()+"s");
                    ((VoiceHolder) holder).date_tex.setTextColor(context.getResources().getColor(R.color.title_background));
                    ((VoiceHolder) holder).time_tex.setVisibility(View.GONE);
                    ((VoiceHolder) holder).price_tex.setText("¥ "+dataBean.getTranslatorFee());
                    ((VoiceHolder) holder).qiangdan_tex.setText(context.getString(R.string.myfanyi_yiwancheng_jixufanyi));
                }else if(holder instanceof ZaiXianHolder){
                    ((ZaiXianHolder) holder).date_tex.setText("时长："+dataBean.getChatTime()+"m");
                    ((ZaiXianHolder) holder).date_tex.setTextColor(context.getResources().getColor(R.color.title_background));
                    ((ZaiXianHolder) holder).time_tex.setVisibility(View.GONE);
                    ((ZaiXianHolder) holder).price_tex.setText("¥ "+dataBean.getTranslatorFee());
                    ((ZaiXianHolder) holder).qiangdan_tex.setText(context.getString(R.string.myfanyi_yiwancheng_jixufanyi));
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row. For example, 5 entries give 6 rows, and the footer is at
        // position 5.
        return dataBeanArrayList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The starting 0 is always overwritten by one of the branches below.
        int type=0;
        Log.i("getItemViewType","position="+position);
        if(position==getItemCount()-1){
            type=TYPE_FOOTER;
        }
        else{
            // A null transType makes the string switch throw NullPointerException.
            String typeStr=dataBeanArrayList.get(position).getTransType();
            switch (typeStr){
                case "TEXT":
                    type=TYPE_TEXT;
                    break;
                case "IMAGE":
                    type=TYPE_IMAGE;
                    break;
                case "VOICE":
                    type=TYPE_VOICE;
                    break;
                default:
                    // Any value other than TEXT, IMAGE or VOICE, including unknown ones, is shown
                    // with the online layout.
                    type=TYPE_ONLINE;
                    break;
            }
        }

        return type;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the tapped action view and the holder's adapter position.
     */
    public interface MyOnclickListener{
        void onItemClick(View view,int position);
    }


    public interface MyLongOnclickListener{
        void onItemClick(View view,int position);
    }

    /**
     * Only qiangdan_tex is clickable, not the whole row. The holder is an inner class so that it
     * can reach myOnclickListener.
     */
    private class TexHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView zifushu_tex;
        private TextView fanyidewenzi_tex;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;


        public TexHolder(View itemView) {
            super(itemView);
            zifushu_tex=(TextView)itemView.findViewById(R.id.zifushu_tex);
            fanyidewenzi_tex=(TextView)itemView.findViewById(R.id.fanyidewenzi_tex);
            price_tex=(TextView)itemView.findViewById(R.id.price_tex);
            qiangdan_tex=(TextView)itemView.findViewById(R.id.qiangdan_tex);
            date_tex=(TextView)itemView.findViewById(R.id.date_tex);

            qiangdan_tex.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(myOnclickListener!=null){
                // getAdapterPosition can return RecyclerView.NO_POSITION while an update is
                // pending, and that value is passed on unchecked.
                myOnclickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }


    private class ImgHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView zifushu_tex;
        private ImageView fanyideimg_img;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;


        public ImgHolder(View itemView) {
            super(itemView);
            zifushu_tex=(TextView)itemView.findViewById(R.id.zifushu_tex);
            fanyideimg_img=(ImageView)itemView.findViewById(R.id.fanyideimg_img);
            price_tex=(TextView)itemView.findViewById(R.id.price_tex);
            qiangdan_tex=(TextView)itemView.findViewById(R.id.qiangdan_tex);
            date_tex=(TextView)itemView.findViewById(R.id.date_tex);

            qiangdan_tex.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(myOnclickListener!=null){
                myOnclickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
    private class VoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView time_tex;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;


        public VoiceHolder(View itemView) {
            super(itemView);
            time_tex=(TextView)itemView.findViewById(R.id.time_tex);
            price_tex=(TextView)itemView.findViewById(R.id.price_tex);
            qiangdan_tex=(TextView)itemView.findViewById(R.id.qiangdan_tex);
            date_tex=(TextView)itemView.findViewById(R.id.date_tex);

            qiangdan_tex.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(myOnclickListener!=null){
                myOnclickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
    private class ZaiXianHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView time_tex;
        private TextView price_tex;
        private TextView qiangdan_tex;
        private TextView date_tex;


        public ZaiXianHolder(View itemView) {
            super(itemView);
            // The time view of online rows uses the zxtiem_tex id rather than time_tex, unlike
            // VoiceHolder.
            time_tex=(TextView)itemView.findViewById(R.id.zxtiem_tex);
            price_tex=(TextView)itemView.findViewById(R.id.price_tex);
            qiangdan_tex=(TextView)itemView.findViewById(R.id.qiangdan_tex);
            date_tex=(TextView)itemView.findViewById(R.id.date_tex);

            qiangdan_tex.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(myOnclickListener!=null){
                myOnclickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

    /**
     * Static because it needs no adapter state. setFootTex changes its two views.
     */
    private static class FootHolder extends RecyclerView.ViewHolder{
        private ProgressBar progressBar;
        private TextView footText;
        public FootHolder(View itemView) {
            super(itemView);
            progressBar=(ProgressBar)itemView.findViewById(R.id.footprogres);
            footText=(TextView)itemView.findViewById(R.id.fooot_tex);
        }
    }

    /**
     * Downloads the file from Var.FILE_UPLOAD_URL through HttpRequestUtil.downFile inside
     * MyAsyncTaskGen and saves it at getPath(fileName). handleResult then shows the file only if
     * the ImageView still belongs to the same item.
     */
    private void downloadImage(final ImageView imageView, final String fileName){
        final String saveUrl=getPath(fileName);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fileName", fileName));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context,false,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult httpResult=null;
                try {
                    httpResult = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, fileName, saveUrl);
                }catch (Exception e){}
                return httpResult;
            }

            @Override
            public void handleResult(HttpResult result) {
                // onBindViewHolder tags the view with the file name. If the view has since been
                // rebound to another row, the tag differs and this result is dropped.
                if(result!=null&&fileName.equals(imageView.getTag())){
                    File downImage = new File(saveUrl);
                    // A non-null result does not by itself mean the file is on disk, so the file's
                    // existence is checked again before loading.
                    if (downImage.exists()) {
                        loadImage(imageView,downImage);
                    }
                }
            }
        }).execute(params);
    }

    /**
     * Displays the file through ImageLoader with a file URI, keeps it in the memory cache, and
     * uses RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888. If loading fails,
     * the launcher icon is shown.
     */
    private void loadImage(ImageView imageView, File img){
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoader.getInstance().displayImage("file:///" + img.getPath(), imageView, options);



        }catch (OutOfMemoryError e){
            Log.i("OutOfMemoryError","OutOfMemoryError");}
        catch (Exception e){}
    }

    /**
     * Copies the region (0,0)-(width,height) of img, rotated 90 degrees with filtering, so width
     * and height swap. A 400x300 region gives a 300x400 bitmap. A region that does not fit inside
     * img makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap toturn(Bitmap img, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postRotate(/*角度*/90);
        return Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
    }

    private String getPath(String fileName){
        // There is no separator between "kfdxc" and the name. For example, "a.jpg" maps to
        // <external storage>/kfdxca.jpg.
        return Environment.getExternalStorageDirectory()+ File.separator+"kfdxc"+fileName;
    }

}
