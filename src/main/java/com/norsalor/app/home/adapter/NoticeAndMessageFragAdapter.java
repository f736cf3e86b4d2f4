/*
 * Binds either article rows or message rows into a list, picking the layout and fields from the
 * static flag in NoticeAndMessageFragController. NOTICE_FLAG means articles, and any other value
 * is bound as messages. The controller fills the public datas list and calls notifyDataSetChanged.
 * A message row's delete button calls deleteMessage, which on success runs getMessageList to
 * replace datas. Both network paths show the shared loading dialog and close it by posting
 * LoadingDialog.MSG_CLOSE to the handler passed in. Row views are reused through a ListHolder kept
 * in each view's tag.
 */
package com.norsalor.app.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.home.fragment.NoticeAndMessageFragController;
import com.norsalor.app.home.view.SwipeItemLayout;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.home.vo.ArticleVo;
import com.norsalor.model.home.vo.MessageVo;

import java.util.List;

public class NoticeAndMessageFragAdapter extends MyBaseAdapter {
    /**
     * Raw list of ArticleVo or MessageVo items, cast per row according to the flag. Null counts as
     * empty in getCount. Each successful load replaces the whole list rather than editing it.
     */
    public List datas;
    private ListHolder holder;
    private Handler mainHandler;
    private BaseFragmentActivity currFragAct;
    /**
     * Empty-list label. It is looked up in the activity each time a message row is bound, and
     * getMessageList shows it when a reload comes back empty.
     */
    private TextView showDefault;
    private LoadingDialog loadingDialog;

    /**
     * This field and the next hold only the item of the row bound most recently, and every getView
     * call overwrites them.
     */
    private ArticleVo articleVo;
    private MessageVo messageVo;

    public NoticeAndMessageFragAdapter(Context context, Handler handler, LoadingDialog loadingDialog) {
        super(context, handler);
        this.loadingDialog = loadingDialog;
        this.mainHandler = handler;
        // The context must be a BaseFragmentActivity or this cast throws ClassCastException. It is
        // used for view lookups, resources and starting HomeFragActivity.
        currFragAct = (BaseFragmentActivity) context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is built only when none is recycled, and its layout follows the flag at that
        // moment. Message rows wrap a content view and a delete view in a SwipeItemLayout.
        if (convertView == null) {
            if (NoticeAndMessageFragController.flag == NoticeAndMessageFragController.NOTICE_FLAG) {
                convertView = View.inflate(context, R.layout.notices_item, null);
            } else {
                View contentView = View.inflate(context, R.layout.messages_item, null);
                View deleteView = View.inflate(context, R.layout.message_delete, null);
                convertView = new SwipeItemLayout(contentView, deleteView, null, null);
            }

        }
        holder = getListHolder(convertView);

        if (NoticeAndMessageFragController.flag == NoticeAndMessageFragController.NOTICE_FLAG) {
            articleVo = (ArticleVo) datas.get(position);
            holder.tvTitle.setText(articleVo.aiArticletTitle);
            holder.tvDate.setText(articleVo.aiAddDate);
            // Notice content is parsed as HTML but hidden below, so a notice row shows only its
            // title, its date and the arrow.
            holder.tvContent.setText(Html.fromHtml(articleVo.aiArticleContent));
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
        } else {
            showDefault = (TextView) currFragAct.findViewById(R.id.tv_show_default);
            messageVo = (MessageVo) datas.get(position);
            holder.tvTitle.setText(messageVo.sysMessageTitle);
            // Drops the last three characters of the date, so a 19-character value shows its first
            // 16. The value needs at least three characters or substring throws.
            holder.tvDate.setText(messageVo.sysMessageDate.substring(0, messageVo.sysMessageDate.length() - 3));
            holder.tvContent.setText(messageVo.sysMessageContent);
            holder.ivArrow.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            // A sysRead of 0 shows the unread mark. INVISIBLE for other values keeps the mark's
            // space so rows stay aligned.
            if (messageVo.sysRead == 0) {
                holder.messageRead.setVisibility(View.VISIBLE);
            } else {
                holder.messageRead.setVisibility(View.INVISIBLE);
            }
            // The listener captures position, so a click deletes whichever item sits at that index
            // of datas. Flag 0 with the message id asks for a single deletion.
            // notifyDataSetChanged redraws at once, but the data changes only when the reload
            // after a successful delete arrives.
            holder.delete_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMessage(0, ((MessageVo) datas.get(position)).msgId);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the child views of one row, so findViewById runs once per row view rather than on
     * every bind.
     */
    public class ListHolder {
        public TextView tvTitle, tvDate, tvContent;
        public ImageView ivArrow;
        public ImageView messageRead;
        public TextView delete_message;

        public ListHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            ivArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            messageRead = (ImageView) convertView.findViewById(R.id.iv_message_read);
            delete_message = (TextView) convertView.findViewById(R.id.tv_delete_message);
        }
    }

    /**
     * Reloads the list only when the server reports success. Result code "202" resets the stored
     * userId, gesturePasswd, token and userName, then starts HomeFragActivity. Every outcome posts
     * MSG_CLOSE to the handler.
     */
    public void deleteMessage(Integer flag, final Integer msgId) {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().deleteMessage(flag, msgId, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    getMessageList();
                } else {
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                }
                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
            }

            @Override
            public void onFailed(Object... msg) {
                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /**
     * Reloads messages into datas and shows the empty-list label when the result is empty. Result
     * code "202" clears the same stored fields as deleteMessage and starts HomeFragActivity.
     * msg[0] must be a ResultVo, and on success msg[1] must be a List.
     */
    private void getMessageList() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getMessageList(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    datas = (List) msg[1];
                    if (datas.size() <= 0) {
                        showDefault.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                } else {
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                }
                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
            }
        });
    }

    private ListHolder getListHolder(View convertView) {
        // The tag is read back as a ListHolder, so no other object may be stored in a row view's
        // tag.
        ListHolder viewHolder = (ListHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ListHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }


}
