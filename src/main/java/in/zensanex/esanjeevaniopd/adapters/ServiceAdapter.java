/*
 * Lists the waiting queue, one row per WaitingQueueModel.Model, with a round image, the token
 * number and the row's place in the queue. onBindViewHolder loads the image with Glide and builds
 * a two-line label from the token and either the server's row number or the list position. It
 * marks the row whose token matches usrToken by starting the alpha_change animation on its marker.
 * Any exception while binding is printed and leaves the row partly filled.
 */
package in.zensanex.esanjeevaniopd.adapters;

import in.zensanex.esanjeevaniopd.BuildConfig;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.WaitingQueueModel;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    private Context baseActivity;
    private ArrayList<WaitingQueueModel.Model> models;
    private String usrToken;

    public ServiceAdapter(Context baseActivity, ArrayList<WaitingQueueModel.Model> models,String usrToken) {
        this.baseActivity = baseActivity;
        this.models = models;
        this.usrToken = usrToken;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        baseActivity.getResources().getDimension(R.dimen.ten);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_waiting_list, parent, false);
        return new ViewHolder(view);
    }

    Animation animation = new AlphaAnimation(0.5f, 0.0f);
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            // The image path is appended to BuildConfig.BASE_URL. The three apply calls merge into
            // one set of options: a failed load shows R.drawable.m3, the bitmap is cropped to a
            // circle, and Glide chooses the disk caching.
            Glide.with(baseActivity)
                    .asBitmap()
                    .load(BuildConfig.BASE_URL + models.get(position).getQueueImage())
                    .apply(new RequestOptions().error(R.drawable.m3))
                    .apply(new RequestOptions().circleCrop())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.ivService);
            // A positive row number is shown in colorPrimaryDark after the Qnumber string. For
            // example, row number 5 gives the token, a line break, then that label followed by "
            // 5". A null or non-positive row number falls back to the list position plus one, so
            // position 0 shows 1.
            if (models != null && models.get(position).getRowNumber() != null && models.get(position).getRowNumber() > 0) {
                SpannableString span1 = new SpannableString(models.get(position).getTokenNumber() +"\n");
                Spannable span2 =  new SpannableString(baseActivity.getResources().getString(R.string.Qnumber)
                        +" " +models.get(position).getRowNumber().toString());
                span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(baseActivity, R.color.colorPrimaryDark)), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtServiceName.setText(TextUtils.concat(span1, span2));
            } else{
                holder.txtServiceName.setText(models.get(position).getTokenNumber() +"\n" +(position + 1));
            }


            // Highlight the current user's own token in the queue
            if (models.get(position).getTokenNumber().equalsIgnoreCase(usrToken)) {
                holder.iv_ident.setVisibility(View.VISIBLE);
                holder.iv_ident.startAnimation(AnimationUtils.loadAnimation(baseActivity,R.anim.alpha_change));
            } else {
                holder.iv_ident.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return models.size();
    }


    /**
     * ButterKnife.bind fills the three fields below through ServiceAdapter$ViewHolder_ViewBinding,
     * which it finds by the holder's class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.tv_usertoken)
        TextView txtServiceName;

        @BindView(R.id.iv_usericon)
        ImageView ivService;

        @BindView(R.id.iv_ident)
        ImageView iv_ident;
    }
}
