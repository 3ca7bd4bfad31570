/*
 * Shows a list of chat messages, where each row is either a doctor bubble or a patient bubble.
 * onCreateViewHolder inflates the row, and the ViewHolder binds its views through ButterKnife.
 * onBindViewHolder then picks one bubble per message by comparing its sender type with
 * Common.DoctorType. It fills that bubble's text and time and hides the other bubble. The adapter
 * reads the caller's list directly, without copying it.
 */
package in.zensanex.esanjeevaniopd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {


    private Context baseActivity;
    List<MessageResponse> messageResponses;
    int widthPixels;

    public CommentsAdapter(Context baseActivity, List<MessageResponse> messageResponses,int widthPixels,String clientConID) {
        this.baseActivity = baseActivity;
        this.messageResponses = messageResponses;
        this.widthPixels = widthPixels;
        this.clientConID = clientConID;
        setHasStableIds(true);
    }

    String clientConID;

    @Override
    public CommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        baseActivity.getResources().getDimension(R.dimen.ten);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_messages_item, parent, false);
        return new CommentsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // All four texts are cleared first because holders are recycled and only one bubble is
        // filled below. Any exception, such as a null sender type, is printed, and the row keeps
        // whatever was set up to that point.
        try {
            holder.txtMessageDoc.setText("");
            holder.txtTimeD.setText("");
            holder.txtMessagePat.setText("");
            holder.txtTimeP.setText("");

            // Doctor messages go to the server-side bubble, everything else to the client-side one
            if (messageResponses.get(position).getFromType().toString().equals(Common.DoctorType)) {
                holder.ll_client.setVisibility(View.GONE);
                holder.ll_server.setVisibility(View.VISIBLE);
                holder.txtMessageDoc.setText(messageResponses.get(position).getMessage());
                // Doctor times are formatted by CommonUtils.getDateFromUTC and patient times by
                // Common.DateToTimeHH, so the two bubbles can show the time differently.
                holder.txtTimeD.setText(CommonUtils.getDateFromUTC(messageResponses.get(position).getDateSent()));
            } else {
                holder.ll_client.setVisibility(View.VISIBLE);
                holder.ll_server.setVisibility(View.GONE);
                holder.txtMessagePat.setText(messageResponses.get(position).getMessage());
                holder.txtTimeP.setText(Common.DateToTimeHH(messageResponses.get(position).getDateSent()));

            }
            // Both bubbles are set to two thirds of the width passed in, computed in integer
            // arithmetic: 1080 pixels gives 2160 / 3 = 720.
            holder.ll_server.getLayoutParams().width = Math.round(widthPixels*2/3);
            holder.ll_client.getLayoutParams().width = Math.round(widthPixels*2/3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return messageResponses.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are on, and each row's id is its position, so an id follows a place in the
        // list, not a message.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.txtMessageDoc)
        TextView txtMessageDoc;

        @BindView(R.id.txtTimeD)
        TextView txtTimeD;

        @BindView(R.id.txtMessagePat)
        TextView txtMessagePat;

        @BindView(R.id.txtTimeP)
        TextView txtTimeP;

        @BindView(R.id.ll_server)
        LinearLayout ll_server;

        @BindView(R.id.ll_client)
        LinearLayout ll_client;
    }
}
