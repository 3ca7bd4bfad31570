package in.zensanex.esanjeevaniopd.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.roasterdisplaydetails.DisplayRoasterDetails;

import java.util.List;

/**
 * Expandable list of per-state timing rows. Only the row at currentPosition is opened. That field
 * is static, so all instances share it. Each new adapter resets it to 0, so the first row opens
 * by default.
 */
public class DisplayRoasterDetailsAdapter extends RecyclerView.Adapter<DisplayRoasterDetailsAdapter.RoasterDetailsViewHolder> {
    private boolean isButtonClicked = false;
    // Position of the row that is currently expanded
    private static int currentPosition = 0;
    private List<DisplayRoasterDetails.LstModel> displayRoasterDetailsList;
    private Context context;

    public DisplayRoasterDetailsAdapter(List<DisplayRoasterDetails.LstModel> roasterDetailsList, Context context) {
        this.displayRoasterDetailsList = roasterDetailsList;
        this.context = context;
        currentPosition = 0;
    }


    class RoasterDetailsViewHolder extends RecyclerView.ViewHolder {
        TextView textViewStateName, textViewStateTime;
        LinearLayout linearLayoutStateTime;
        RelativeLayout rv_expand;
        ImageView iv_arrow;
        final float arrowRestRotation;

        RoasterDetailsViewHolder(View itemView) {
            super(itemView);
            textViewStateName = itemView.findViewById(R.id.textViewStateName);
            textViewStateTime = itemView.findViewById(R.id.textViewStateTime);
            linearLayoutStateTime = itemView.findViewById(R.id.linearLayoutStateTime);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            rv_expand = itemView.findViewById(R.id.rv_expand);
            arrowRestRotation = iv_arrow.getRotation();
        }
    }

    @NonNull
    @Override
    public RoasterDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_expandable_opdtime, parent, false);
        return new RoasterDetailsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final RoasterDetailsViewHolder holder, final int position) {
        DisplayRoasterDetails.LstModel models = displayRoasterDetailsList.get(position);
        holder.textViewStateName.setText(models.getStateName());
        // The display text is parsed as HTML, so markup in it renders as styled text.
        holder.textViewStateTime.setText(Html.fromHtml(models.getDisplayText()));

        // Every bind first resets the row to collapsed, with times hidden, the arrow at rest and an
        // orange background. Holders are recycled, so a reused holder may still show another row's open
        // state. The current row is reopened below.
        holder.linearLayoutStateTime.setVisibility(View.GONE);
        holder.iv_arrow.animate().cancel();
        holder.iv_arrow.setRotation(holder.arrowRestRotation);
        holder.rv_expand.setBackgroundResource(R.drawable.orange_button_selector);

        holder.rv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click records this row as the open one and rebinds every row, which collapses
                // the previously open row.
                currentPosition = position;
                notifyDataSetChanged();
            }

        });
        // For the open row, the times slide into view and the arrow turns to 270 degrees over 500
        // ms. The background switches to green. This replays whenever the row is rebound.
        if (currentPosition == position) {
            Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.cardview_slide_down);
            holder.linearLayoutStateTime.setVisibility(View.VISIBLE);
            holder.linearLayoutStateTime.startAnimation(slide_up);
            holder.iv_arrow.animate().rotation(270).setDuration(500).start();
            holder.rv_expand.setBackgroundResource(R.drawable.green_button_selector);
        }
    }


    @Override
    public int getItemCount() {
        return displayRoasterDetailsList.size();
    }


}
