/*
 * Shows a list of chat messages followed by one footer row at the end. getItemCount adds one to
 * the message count, and getItemViewType gives the footer type only to the last position.
 * onCreateViewHolder keeps the footer holder in a field, so setFootTex can later change the
 * footer's text and progress bar without a rebind. Each message row is filled from the message
 * content, read as JSON for its "_lctext" value, and from the message timestamp. setFootTex has no
 * effect until the footer holder has been created.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.rallavo.emim.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backs every row except the footer. setData swaps this reference and does not notify the
     * RecyclerView, so the caller must trigger the redraw.
     */
    private ArrayList<AVIMMessage> myMsgs = new ArrayList<>() ;
    private Context context;
    /**
     * onCreateViewHolder builds a message row only for TYPE_MESSAGE; any other type value gets a
     * footer.
     */
    private final int TYPE_FOOTER = 0 ;
    private final int TYPE_MESSAGE = 1 ;

    /**
     * Always makes the footer text visible and gray. The progress bar shows only while isloading
     * is true. Before the footer row has been inflated, footHolder is null and the call is
     * ignored.
     */
    public void setFootTex(String tex, boolean isloading){
        if (footHolder != null){
            if (isloading){
                footHolder.progressBar.setVisibility(View.VISIBLE);
            }else {
                footHolder.progressBar.setVisibility(View.GONE);
            }
            footHolder.footText.setVisibility(View.VISIBLE);
            footHolder.footText.setText(tex);
            footHolder.footText.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    /**
     * The last footer holder that onCreateViewHolder built. It stays null until the footer row
     * first comes into view.
     */
    private FootHolder footHolder ;
    /**
     * Shared pattern that yields a 19-character local-time string with the year first and seconds
     * last.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
    public MyMsgAdapter(Context context) {
        this.context = context ;

    }
    public void setData(ArrayList<AVIMMessage> myMsgs){
        this.myMsgs = myMsgs ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null ;
        switch (viewType){
            case TYPE_MESSAGE:
                viewHolder = new MyMsgHolder(LayoutInflater.from(context).inflate(R.layout.item_mymsglaout, parent, false));
                break;
            default:
                viewHolder = new FootHolder(LayoutInflater.from(context).inflate(R.layout.foot_recyclerview_layout, parent, false));
                // Kept so that setFootTex can reach the footer view directly.
                footHolder = (FootHolder) viewHolder ;
                break;
        }
        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the footer position. The footer is never rebound here, so it keeps whatever
        // setFootTex last wrote to it.
        if (position != getItemCount() -1){

            if (myMsgs.size() == 0){
                if(holder instanceof FootHolder) {
                    ((FootHolder)holder).footText.setVisibility(View.GONE);
                    ((FootHolder)holder).progressBar.setVisibility(View.GONE);
                }
            } else {
                // Only non-footer positions reach this line, so position is below myMsgs.size().
                // For example, 3 messages give 4 rows, and only positions 0 to 2 are bound here.
                AVIMMessage msg = myMsgs.get(position);
//获取文字信息数据
                try {
                    // If the content is not JSON or has no "_lctext", the exception is printed and
                    // the content view keeps any text left over from a recycled row. The date is
                    // still set below.
                    JSONObject jsonObject = new JSONObject(msg.getContent());
                    String _lctext = jsonObject.getString("_lctext");
                    ((MyMsgHolder)holder).msgcontent.setText(_lctext);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
// 获取时间
                String time = mTimeFormat.format(new Date(msg.getTimestamp()));
                ((MyMsgHolder)holder).msgdate.setText(time);

            }
        }
    }
    /**
     * The extra row is the footer. An empty list still yields 1.
     */
    @Override
    public int getItemCount() {
        return myMsgs.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        // Only the last position gets TYPE_FOOTER. onCreateViewHolder treats every type other than
        // TYPE_MESSAGE as the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_MESSAGE;
    }
    /**
     * Holds the content and date views of one message row.
     */
    class MyMsgHolder extends RecyclerView.ViewHolder{
        private TextView msgdate ;
        public TextView msgcontent ;

        public MyMsgHolder(View itemView) {
            super(itemView);
            msgcontent = (TextView) itemView.findViewById(R.id.msgconten_tex);
            msgdate = (TextView) itemView.findViewById(R.id.msgdate_tex);

        }
    }
    /**
     * Holds the progress bar and text of the single footer row.
     */
    class FootHolder extends RecyclerView.ViewHolder{
        private ProgressBar progressBar ;
        private TextView footText ;
        public FootHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.footprogres);
            footText = (TextView) itemView.findViewById(R.id.fooot_tex);
        }
    }
}
