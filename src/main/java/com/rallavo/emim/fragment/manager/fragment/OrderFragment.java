/*
 * Shows one translation order from the fragment arguments and lets the translator take it and then
 * answer it. initView reads the Bundle: for image orders it shows the stored file or downloads it
 * first, then fills the texts. orderStatus 0, 1 or 2 chooses between taking the order, entering
 * the translation, or showing the finished translation with its rating. The isGetOrder flag drives
 * the request button. While false, a click posts status 1 to take the order; once true, a click
 * opens a confirmation dialog whose OK posts the translation. Each successful server step sends a
 * LeanCloudPush message carrying the order id to the user named in the arguments.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderFragment extends BaseFragment implements View.OnClickListener, CommonDialog.OnClickListener {
    private int bigViewW, bigViewH;
    private RatingBar ratingBar;

    private EditText orderTranslation;

    private TextView orderRemark;
    private TextView orderContent;
    private TextView orderState;
    private TextView orderIdView;
    private TextView orderPrice;
    private TextView orderTranslationTag;
    private TextView evaluationGrade;
    private TextView evaluationMsg;

    private Button orderRequest;

    private ImageView imageView;
    /**
     * Full-size copy of the order image. A tap on the thumbnail shows it, and a tap on it hides it
     * again.
     */
    private ImageView bigImageView;

    private RelativeLayout imageLayhout;

    private ProgressBar progressBar;

    /**
     * Taken from the arguments; it is sent in both server requests and in every push message.
     */
    private String orderId;

    //是否接单，false未接单。true接单
    private boolean isGetOrder;

    /**
     * The "userName" argument. It is used only as the target of LeanCloudPush.push, both after
     * taking an order and after submitting one.
     */
    private String chanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_fragment_layout, container, false);
        // initView reads this Bundle with no null check, so the fragment must be created with
        // arguments.
        Bundle bundle = getArguments();
        initView(view, bundle);
        return view;
    }

    private void initView(View view, Bundle bundle) {
        ((MainActivity) getActivity()).setFragmentTitle("接单");

        /**
         * 图片类型的订单显示图片区域
         */
        imageLayhout = (RelativeLayout) ViewUtils.findView(view, R.id.image_layout);
        // Only "IMAGE" orders look up progressBar, imageView and bigImageView. For every other
        // type these stay null and their layout stays hidden.
        if ("IMAGE".equals(bundle.getString("transType"))) {
            imageLayhout.setVisibility(View.VISIBLE);
            progressBar = (ProgressBar) ViewUtils.findView(view, R.id.image_load_progress);
            imageView = (ImageView) ViewUtils.findView(view, R.id.translate_image);
            imageView.setOnClickListener(this);
            bigImageView = (ImageView) ViewUtils.findView(view, R.id.big_image_view);
            bigImageView.setOnClickListener(this);
            // The local path comes from the file name alone. A file already at that path is shown
            // at once with no network call.
            String saveUrl = CommonUtil.getFilePath(bundle.getString("fileName"));
            File downImage = new File(saveUrl);
            if (downImage.exists()) {
                progressBar.setVisibility(View.GONE);
                loadImage(downImage);
            } else {
                // Otherwise the progress bar stays visible until downloadImage finds the file on
                // disk.
                downloadImage(bundle.getString("fileName"));
            }
        } else {
            imageLayhout.setVisibility(View.GONE);
        }

        orderContent = (TextView) ViewUtils.findView(view, R.id.order_content);
        orderRemark = (TextView) ViewUtils.findView(view, R.id.order_remark);
        orderState = (TextView) ViewUtils.findView(view, R.id.order_state);
        orderIdView = (TextView) ViewUtils.findView(view, R.id.order_id);
        orderPrice = (TextView) ViewUtils.findView(view, R.id.order_price);

        evaluationGrade = (TextView) ViewUtils.findView(view, R.id.evaluation_grade);
        ratingBar = (RatingBar) ViewUtils.findView(view, R.id.order_grade);
        evaluationMsg = (TextView) ViewUtils.findView(view, R.id.evaluation_msg);

        orderTranslationTag = (TextView) ViewUtils.findView(view, R.id.order_translation_tag);
        orderTranslation = (EditText) ViewUtils.findView(view, R.id.order_translation);
        orderTranslation.setVisibility(View.GONE);
        orderTranslationTag.setVisibility(View.GONE);

        orderRequest = (Button) ViewUtils.findView(view, R.id.order_request);
        orderRequest.setOnClickListener(this);

        // Empty remarks and the literal text "null" both show as an empty remark.
        if (TextUtils.isEmpty(bundle.getString("remarks")) || "null".equals(bundle.getString("remarks"))) {
            orderRemark.setText("");
        } else {
            orderRemark.setText(bundle.getString("remarks"));
        }

        // Calls equals on the argument directly, so "translation" must be present. The text "null"
        // is shown as empty.
        orderContent.setText(bundle.getString("translation").equals("null") ? "" : bundle.getString("translation"));
        orderPrice.setText("价格：" + bundle.getString("money") + "元");
        orderIdView.setText("订单号：" + bundle.getString("orderId"));
        // Status 0, not yet taken: the input stays hidden, the button takes the order, and
        // isGetOrder is false.
        if (bundle.getInt("orderStatus") == 0) {
            orderState.setText("未抢单");
            isGetOrder = false; //表示未接单
            orderTranslation.setVisibility(View.GONE);
            orderTranslationTag.setVisibility(View.GONE);

            orderRequest.setVisibility(View.VISIBLE);
            orderRequest.setText(getString(R.string.bottom_menu_order));
        } else if (bundle.getInt("orderStatus") == 1) {
            isGetOrder = true; //表示已接单
            orderTranslation.setVisibility(View.VISIBLE);
            orderTranslationTag.setVisibility(View.VISIBLE);

            orderRequest.setVisibility(View.VISIBLE);
            orderRequest.setText(getString(R.string.common_submit));

            orderState.setText("未完成");
        } else if (bundle.getInt("orderStatus") == 2) {
            orderTranslation.setVisibility(View.VISIBLE);
            orderTranslation.setText(bundle.getString("translator"));
            orderTranslationTag.setVisibility(View.VISIBLE);

            orderRequest.setVisibility(View.GONE);
            orderState.setText("已完成");

            evaluationGrade.setVisibility(View.VISIBLE);
            String grade = bundle.getString("evaluationGrade");
            // A missing grade or "0" counts as not yet rated, and the rating bar stays hidden.
            if (grade == null || "0".equals(grade)) {
                evaluationGrade.setText("未评价");
            } else {
                evaluationGrade.setText("收到的评价");
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setIsIndicator(true);
                try {
                    // For example, a grade of "4" shows four stars. setIsIndicator above makes the
                    // bar read-only.
                    ratingBar.setRating(Float.parseFloat(bundle.getString("evaluationGrade")));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(bundle.getString("evaluationMsg"))) {
                    evaluationMsg.setVisibility(View.VISIBLE);
                    evaluationMsg.setText(bundle.getString("evaluationMsg"));
                }
            }
        }

        if ("VOICE".equals(bundle.getString("transType"))) {
        }
        // These two fields are set after the views, and every later request and push reads them.
        orderId = bundle.getString("orderId");
        chanel = bundle.getString("userName");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {}

    /**
     * 从服务器下载图片文件
     *
     * @param fileName 文件服务器上的文件名
     */
    private void downloadImage(final String fileName) {
        // This is the same path that initView checks, so a finished download is found there on the
        // next visit.
        final String saveUrl = CommonUtil.getFilePath(fileName);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fileName", fileName));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result = null;
                try {
                    // Any exception leaves result null, and handleResult treats that as "nothing
                    // to show".
                    result = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, fileName, saveUrl);
                } catch (Exception ex) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // Only a finished download leads to the file check and display. A null result shows
                // nothing here.
                if (result != null) {
                    File downImage = new File(saveUrl);
                    if (downImage.exists()) {
                        progressBar.setVisibility(View.GONE);
                        loadImage(downImage);
                    }
                }
            }
        }).execute(params);
    }

    private void loadImage(File img) {
        // Returns quietly when the path is missing or is not a regular file.
        if (!img.exists() || !img.isFile()) {
            return;
        }
        Bitmap bm = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(img);
            bm = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // On an out-of-memory error the decode is retried at inSampleSize 4, which keeps a
            // quarter of each side and a sixteenth of the pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            bm = BitmapFactory.decodeStream(in, null, options);

            e.printStackTrace();
        }
        if (bm != null) {
            //图片宽度超出屏幕时缩放并旋转
            try {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;

                // An image no wider than the screen goes into both views unchanged.
                if (bm.getWidth() <= screenWidth) {
                    imageView.setImageBitmap(bm);
                    bigImageView.setImageBitmap(bm);
                } else {
                    // A wider image becomes a 240×240 thumbnail and a screen-sized full view, each
                    // rotated by toturn. For example, on a 1080×1920 screen a 2000-pixel-wide
                    // image is scaled to 1080×1920, then turned into 1920×1080.
                    Bitmap bmp = Bitmap.createScaledBitmap(bm, 240, 240, true);
                    imageView.setImageBitmap(toturn(bmp, 240, 240));

                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    Bitmap bigMap = Bitmap.createScaledBitmap(bm, width, height, true);
                    bigImageView.setImageBitmap(toturn(bigMap, width, height));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    // Matrix图片旋转操作
    public Bitmap toturn(Bitmap img, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The OK of the confirmation dialog opened from the order_request case lands here,
            // because that dialog is given this fragment as its listener.
            case R.id.dialog_ok:
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("oid", orderId));
                params.add(new BasicNameValuePair("translation", orderTranslation.getText().toString()));
                // The order id goes as "oid", the typed translation as "translation", and
                // "sfileName" is sent with a null value.
                params.add(new BasicNameValuePair("sfileName", null));
                new MyAsyncTaskGen<>(getActivity(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        // params[0] is the list handed to execute below.
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.COMMIT_ORDER_URL, param);
                        } catch (Exception ex) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result == null) {
                            return;
                        }
                        // Only an OK result is parsed. A failed or null result leaves the button
                        // visible, so the translator can submit again.
                        if (result.isOK()) {
                            JSONObject jsonObject = JSON.parseObject(result.getResult());
                            Map<String, Object> data = new HashMap<>();
                            Map<String, String> alertData = new HashMap<>();
                            alertData.put("title", "New Order");
                            alertData.put("body", "您有新的翻译，请查看");
                            data.put("alert", alertData);
                            data.put("DemandOrderId", orderId);
                            // Tells the ordering user that a translation is ready, then hides the
                            // button so the same translation cannot be sent twice.
                            LeanCloudPush.push(chanel, data);
                            orderRequest.setVisibility(View.GONE);
                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute(params);
                break;
            case R.id.translate_image:
                bigImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.order_request:
                // Once the order is taken, a click needs a non-empty translation and then the
                // user's confirmation. Nothing is posted until the dialog's OK is pressed.
                if (isGetOrder) {
                    if (TextUtils.isEmpty(orderTranslation.getText().toString())) {
                        Toast.makeText(getContext(), "回复不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    new CommonDialog().setDialogTitle("温馨提示")
                            .setDialogContent("请确认翻译内容是否正确，\n一旦提交将不能再次修改")
                            .setDialogOkListener(this).show(getFragmentManager(), "tip");
                } else {
                    // Not yet taken: posts the order id with status "1" to claim it.
                    List<NameValuePair> parms = new ArrayList<>();
                    parms.add(new BasicNameValuePair("orderId", orderId));
                    parms.add(new BasicNameValuePair("status", "1"));
                    new MyAsyncTaskGen<>(getActivity(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {
                            List<NameValuePair> param = params[0];
                            HttpResult result = null;
                            try {
                                result = HttpRequestUtil.doPost(Var.UPDATE_ORDER_STATUS_CASH_URL, param);
                            } catch (Exception ex) {
                            }
                            return result;
                        }

                        @Override
                        public void handleResult(HttpResult result) {
                            if (result == null) {
                                return;
                            }
                            if (result.isOK()) {
                                JSONObject jsonObject = JSON.parseObject(result.getResult());
                                //判断是是否接单成功
                                if (jsonObject.getInteger("status") == 0) {
                                    isGetOrder = true;
                                    orderTranslation.setVisibility(View.VISIBLE);
                                    orderTranslationTag.setVisibility(View.VISIBLE);
                                    orderState.setText("未完成");
                                    orderRequest.setText(getString(R.string.common_submit));
                                    Map<String, Object> data = new HashMap<>();
                                    Map<String, Object> alertData = new HashMap<>();
                                    alertData.put("title", "Order Received");
                                    alertData.put("body", "译员已接单");
                                    data.put("alert", alertData);
                                    data.put("DemandOrderId", orderId);
                                    LeanCloudPush.push(chanel, data);
                                } else {
                                    // Any other status keeps the flag false, so the next click
                                    // tries to take the order again.
                                    isGetOrder = false;
                                }
                            }
                        }
                    }).execute(parms);
                }
                break;
            // Tapping the full-size image hides it and shows the thumbnail layout again.
            case R.id.big_image_view:
                bigImageView.setVisibility(View.GONE);
                break;
        }
    }
}
