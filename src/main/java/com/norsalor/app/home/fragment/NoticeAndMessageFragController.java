/*
 * Drives the screen that lists either articles or messages, chosen by the static flag as read when
 * initView runs. NOTICE_FLAG loads articles, MESSAGE_FLAG loads messages and wires the delete-all
 * control, and any other value loads nothing. Loads, deletes and read reports go through the home
 * manager with callbacks. Each of them shows the loading dialog and posts LoadingDialog.MSG_CLOSE
 * when a handler is present. Every successful delete or read report calls getMessageList, which
 * replaces adapter.datas and redraws. A reply with result code "202" clears the stored userId,
 * gesturePasswd, token and userName, then starts HomeFragActivity.
 */
package com.norsalor.app.home.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.WebViewActivity;
import com.norsalor.app.home.adapter.NoticeAndMessageFragAdapter;
import com.norsalor.app.home.view.SwipeListView;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.home.vo.ArticleVo;
import com.norsalor.model.home.vo.MessageVo;

import java.util.List;

public class NoticeAndMessageFragController extends BaseController {
    /**
     * flag starts at 0, which matches neither value, so initView loads nothing until flag holds
     * one of these.
     */
    public static final int NOTICE_FLAG = 1212;
    public static final int MESSAGE_FLAG = 2121;
    //flag表示为系统通知页面，还是系统消息界面
    public static int flag = 0;
    private SwipeListView listView;
    private TextView deleteAllView;
    /**
     * Assigned only in the MESSAGE_FLAG branch of initView, and read by getMessageList when a
     * reload comes back empty.
     */
    private TextView showDefault;

    private NoticeAndMessageFragAdapter adapter;

    /**
     * Only forwards to BaseController, which supplies the currFragAct, currFragView, mainHandler
     * and loadingDialog used throughout this class.
     */
    public NoticeAndMessageFragController(BaseFragmentActivity act, BaseFragment fragment, View view) {
        super(act, fragment, view);
    }

    @Override
    protected void initView() {
        listView = (SwipeListView) currFragView.findViewById(R.id.lv_notice_message);
        // The adapter shares this controller's handler and loading dialog, so calls made from
        // either side close the same dialog through MSG_CLOSE.
        adapter = new NoticeAndMessageFragAdapter(currFragAct, mainHandler, loadingDialog);
        listView.setAdapter(adapter);
        if (flag == NOTICE_FLAG) {
            getNoticeList();
        } else if (flag == MESSAGE_FLAG) {
            // Both views are looked up in the activity, not in this fragment's view, so they must
            // exist in the hosting activity's layout.
            deleteAllView = (TextView) currFragAct.findViewById(R.id.tv_delete_all_message);
            showDefault = (TextView) currFragAct.findViewById(R.id.tv_show_default);
            deleteAllView.setVisibility(View.VISIBLE);
            deleteAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is offered only when the adapter holds at least one item. Otherwise
                    // a toast appears and no request is sent.
                    if (adapter.datas != null && adapter.datas.size() > 0) {
                        deleteAllMessage();
                    } else {
                        CommUtils.showToast(currFragAct.getResources().getString(R.string.home_text14));
                    }

                }
            });
            getMessageList();
        }
    }

    /**
     * Opens a confirmation dialog. The positive button does nothing beyond closing it, and the
     * negative button starts the delete-all request.
     */
    public void deleteAllMessage() {

        new AlertDialog.Builder(currFragAct)
                .setTitle(currFragAct.getResources().getString(R.string.home_text15))
                .setIcon(R.drawable.warning)
                .setPositiveButton(currFragAct.getResources().getString(R.string.home_text16), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing;
                    }
                })
                .setNegativeButton(currFragAct.getResources().getString(R.string.home_text17), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 1 with a null id asks the server to delete all messages. The list is
                        // reloaded once that is done.
                        deleteMessage(1, null);
                    }
                })
                .show();
    }


    /**
     * Like the adapter's version, success reloads the list. Result code "202" clears the stored
     * login fields and starts HomeFragActivity.
     */
    public void deleteMessage(Integer flag, final Integer msgId) {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().deleteMessage(flag, msgId, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // msg[0] must be a ResultVo in every callback of this class. On success,
                // getMessageList shows the loading dialog again before this request's MSG_CLOSE is
                // posted.
                ResultVo resultVo = (ResultVo) msg[0];
                if (!resultVo.success) {
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    getMessageList();
                }
                // Every outcome posts MSG_CLOSE to the handler when one is present.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }

            }

            @Override
            public void onFailed(Object... msg) {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /**
     * Loads articles into the adapter. Unlike getMessageList, it never touches the empty-list
     * label, so an empty result shows just an empty list. On success, msg[1] must be a List of
     * ArticleVo, since the adapter casts each item.
     */
    private void getNoticeList() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getArticleList(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    adapter.datas = (List) msg[1];
                    adapter.notifyDataSetChanged();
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
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }

    /**
     * Replaces adapter.datas and redraws before checking the size, so the empty label appears over
     * a list that is already cleared.
     */
    private void getMessageList() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getMessageList(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    adapter.datas = (List) msg[1];
                    adapter.notifyDataSetChanged();
                    // On success, msg[1] must be a List, possibly empty, since its size is read
                    // here.
                    if (adapter.datas.size() <= 0) {
                        showDefault.setVisibility(View.VISIBLE);
                    }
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
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }

            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }

    @Override
    protected void initEventListener() {
        // This listener reads listView, which initView assigns, so initView must have run first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any flag other than NOTICE_FLAG is treated as the message list.
                if (flag != NOTICE_FLAG) {
                    // position indexes adapter.datas directly, the same index getView uses to bind
                    // the row.
                    if (adapter.datas != null) {
                        MessageVo messageVo = (MessageVo) adapter.datas.get(position);
                        // Marks the message read; once that is done the list is reloaded so the
                        // unread mark updates.
                        sendMessageRead(messageVo.msgId);
                    }
                } else {
                    if (adapter.datas != null) {
                        ArticleVo vo = (ArticleVo) adapter.datas.get(position);
                        // The web view later opens the item's own articleUrl. aiId and the key
                        // string go only into the detail request.
                        getArticleDetail(vo.aiId, "APP_URL_ARTICLE_DETAIL", vo.articleUrl);
                    }
                }
            }
        });
    }

    /**
     * Clicks are handled through the listeners set in initView and initEventListener, so this hook
     * does nothing.
     */
    @Override
    public void onViewClick(View v) {

    }

    /*获取文章详情*/
    public void getArticleDetail(final Integer id, final String ack, final String url) {
        // On success WebViewActivity opens with the given url, and MSG_CLOSE is posted before it
        // starts. A reply with success false, or a failure, only shows a toast.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getArticleDetail(id, ack, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // Only the success field of the reply is checked. Nothing else from the detail
                // response is used.
                ResultVo vo = (ResultVo) msg[0];
                if (!vo.success) {
                    CommUtils.showToast(vo.resultMessage);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    return;
                }
                // The web view receives the list item's url, a fixed title from resources and an
                // empty postData.
                Intent it = new Intent(currFragAct, WebViewActivity.class);
                it.putExtra("url", url);
                it.putExtra("title", currFragAct.getResources().getString(R.string.home_text10));
                it.putExtra("postData", "");
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                currFragAct.startActivity(it);
            }

            @Override
            public void onFailed(Object... msg) {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /*发送已读状态*/
    public void sendMessageRead(final Integer msgId) {
        // Reports msgId as read. Success reloads the list; a failure shows a toast.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().sendReadMessage(msgId, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo vo = (ResultVo) msg[0];
                if (!vo.success) {
                    if (vo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                    CommUtils.showToast(vo.resultMessage);
                } else {
                    getMessageList();
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }

            }

            @Override
            public void onFailed(Object... msg) {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }
}
