/*
 * Shows a paged course list with two drop-down filters and opens a detail screen for a tapped
 * course. Requests go through CourseListPresenter with page, serialState and thiscategoryId; the
 * answer returns in toCourseListData, which passes the rows to mUIHandler so the adapter is built
 * or extended on the handler's thread. page is the shared cursor: filter picks, refresh and
 * onResume reset it to 1 so the next answer replaces the list, while load-more raises it so the
 * answer is appended. Every pick recomputes both filters from the two chosen labels, so they apply
 * together.
 */
package com.zenravio.palmtutors.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.activity.CourseDetailsActivity;
import com.zenravio.palmtutors.adapte.CourseListAdapte;
import com.zenravio.palmtutors.adapte.PopuListAdapter;
import com.zenravio.palmtutors.bean.CourseListBean;
import com.zenravio.palmtutors.model.CourseListModel;
import com.zenravio.palmtutors.presenter.CourseListPresenter;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.view.XListView;
import com.ixlalor.viewer.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends Fragment implements CourseListModel, View.OnClickListener, XListView.IXListViewListener {
    CourseListPresenter presenter;
    /**
     * Rows currently shown; the adapter wraps this list object and the item click handler indexes
     * into it.
     */
    ArrayList<CourseListBean.RLIst> rlist = new ArrayList<CourseListBean.RLIst>();
    int categoryIdnum;
    CourseListAdapte adapte;
    XListView listview;
    /**
     * Page count from the last answer; load-more stops requesting once page passes it.
     */
    int maxPageId;
    PopupWindow popupWindow;
    EditText sousuo;
    Context context;
    /**
     * Filled from a resource array in onCreateView and offered by the first drop-down.
     */
    String[] city;
    String cityName = "ALL";
    /**
     * Type labels; showPopWindow maps each one except ALL to a serialState code.
     */
    String[] type = new String[]{"ALL", "K", "S", "E", "M", "A"};
    String typeName = "ALL";
    /**
     * categoryId and categoryIde are parallel: the label at index i of categoryIde selects the
     * value at index i of categoryId, which is what the request sends.
     */
    String[] categoryId = new String[]{"ALL", "阅读", "写作", "艺术", "科学", "工程", "生物", "医学", "技能", "编程", "机器人"};
    String[] categoryIde = new String[]{"ALL", "Reading", "Writing", "Art", "Science", "Engineering", "Biology", "Medicine", "Skill", "Programming", "Robotics"};
    /**
     * Rows loaded from page 1 onward, reset and extended together with rlist.
     */
    ArrayList<CourseListBean.RLIst> allrlist = new ArrayList<CourseListBean.RLIst>();
    /**
     * One-based page cursor; its value when an answer arrives decides whether toCourseListData
     * replaces or appends.
     */
    int page = 1;
    TextView cityview;
    TextView typeview;
    TextView schStringsview;
    /**
     * An empty string means no type filter; thiscategoryId below works the same way for the
     * category.
     */
    String serialState = "";
    LinearLayout bgcolor;

    String thiscategoryId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courselist, container, false);
        context = getActivity();
        city = getResources().getStringArray(R.array.class_day);
        // Only the label shows this entry; thiscategoryId starts empty, so the first request is
        // unfiltered whatever the label reads.
        cityName = city[0];

        // The presenter reports back through this fragment as its CourseListModel.
        presenter = new CourseListPresenter(context, this);
        initview(view);
        presenter.getdata(page, serialState, thiscategoryId);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen reloads page 1 with the current filters; on first display this
        // follows the request made in onCreateView, so page 1 is requested twice.
        page = 1;
        presenter.getdata(page, serialState, thiscategoryId);
        String color = SharedUtils.getShare(context, "BGCOLOR");
        String android_navibar_color = SharedUtils.getShare(context, "android_navibar_color");
        // If either stored color fails to parse, the catch sets a white background.
        try {
            Color.parseColor(android_navibar_color);
            int col = Color.parseColor(color);
            bgcolor.setBackgroundColor(col);
        } catch (Exception e) {
            e.printStackTrace();
            bgcolor.setBackgroundColor(Color.WHITE);
        }
    }

    public void initview(View view) {
        bgcolor = (LinearLayout) view.findViewById(R.id.bgcolor);
        cityview = (TextView) view.findViewById(R.id.city);
        cityview.setText(cityName);

        typeview = (TextView) view.findViewById(R.id.type);
        typeview.setText(typeName);

        cityview.setOnClickListener(this);
        typeview.setOnClickListener(this);
        sousuo = (EditText) view.findViewById(R.id.sousuo);
        listview = (XListView) view.findViewById(R.id.listview);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(context, CourseDetailsActivity.class);
                // Positions are one ahead of rlist indexes: position 1 opens rlist.get(0).
                intent.putExtra("detailsID", rlist.get(position - 1).getId());
                intent.putExtra("title", rlist.get(position - 1).getTitle());
                String tag = rlist.get(position - 1).getTags();
                // A tag that is empty or exactly "0" marks a course without video; any other value
                // sets isplay to true.
                if (!tag.isEmpty() && !tag.equals("0")) {
                    intent.putExtra("isplay", true);
                } else {
                    //没有视频
                    intent.putExtra("isplay", false);
                }
                context.startActivity(intent);
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法", "文字变化");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
                s.toString();
            }
        });
    }

    @Override
    public void toCourseListData(CourseListBean data) {
        // Page 1 starts fresh lists, filled before they are published (the loads from
        // onCreateView and onResume answer on their own threads at once); later pages are
        // appended to the current ones on the UI thread, where the list view reads them.
        maxPageId = data.getMaxPageId();
        ArrayList<CourseListBean.RLIst> newrlist = new ArrayList<CourseListBean.RLIst>();
        newrlist = data.getList();
        if (page == 1) {
            allrlist = new ArrayList<CourseListBean.RLIst>(newrlist);
            rlist = new ArrayList<CourseListBean.RLIst>(newrlist);
        }
        // Only page 1 builds a new adapter, through mUIHandler; later pages are appended and
        // notified there, so the adapter must already wrap this same rlist.
        Message msg = new Message();
        msg.arg1 = page == 1 ? 0 : 1;
        msg.obj = newrlist;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; it closes the progress dialog,
     * then case 0 binds rlist to a new adapter and case 1 appends a later page's rows to it.
     */
    Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            ProgressDialogUtil.close();
            switch (msg.arg1) {
                case 0:
                    adapte = new CourseListAdapte(context, rlist);
                    listview.setAdapter(adapte);

                    break;
                case 1:
                    rlist.addAll((List<CourseListBean.RLIst>) msg.obj);
                    allrlist.addAll((List<CourseListBean.RLIst>) msg.obj);
                    adapte.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (!"blh".equals("ivypal")) {
            if (v.getId() == R.id.city) {
                showPopWindow(cityview, city, 1);
            }
            if (v.getId() == R.id.type) {
                showPopWindow(typeview, type, 2);
            }
        }
    }

    /**
     * biaoz says which filter the list feeds: 1 for the first drop-down (cityName), 2 for type.
     * Each call builds a new popup and overwrites popupWindow; a pick closes it, stores the label,
     * recomputes both filters and reloads page 1.
     */
    private void showPopWindow(final TextView view, String[] strings, final int biaoz) {
        String infServie = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infServie);
        //引入窗口配置文件
        View v = li.inflate(R.layout.dropdownlist_popupwindow, null, false);
        ListView listView = (ListView) v.findViewById(R.id.listView);
        final List<String> list = new ArrayList<String>();
        //生成动态数组，并且转入数据
        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }
        listView.setAdapter(new PopuListAdapter(context, list));
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                closePopWindow();
                String string = list.get(position);
                view.setText(string);
                categoryIdnum = position;
                switch (biaoz) {
                    case 1:
                        cityName = string;
                        break;
                    case 2:
                        typeName = string;
                        break;
                }
                // Type letters map to codes K to 0, S to 1, E to 2, M to 3 and A to 4, so picking
                // M gives serialState "3"; ALL or any other label clears it.
                if (typeName.equals("S")) {
                    serialState = "1";
                } else if (typeName.equals("E")) {
                    serialState = "2";
                } else if (typeName.equals("M")) {
                    serialState = "3";
                } else if (typeName.equals("A")) {
                    serialState = "4";
                } else if (typeName.equals("K")) {
                    serialState = "0";
                } else {
                    serialState = "";
                }
                // Either all-label clears the category; otherwise an English label is translated,
                // e.g. Science is index 4 of categoryIde, so categoryId[4] is sent, and a label
                // found in neither array is sent as it stands.
                if (cityName.equals("ALL") || cityName.equals("全部")) {
                    thiscategoryId = "";
                } else {
                    int n = -1;
                    for (int i = 0; i < categoryIde.length; i++) {
                        if (cityName.equals(categoryIde[i])) {
                            n = i;
                        }
                    }
                    if (n >= 0) {
                        thiscategoryId = categoryId[n];
                    } else {
                        thiscategoryId = cityName;
                    }
                }
                // A new filter starts again at page 1, so the answer replaces the list instead of
                // being appended.
                page = 1;
                presenter.getdata(page, serialState, thiscategoryId);
            }
        });

        popupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Setting a background along with outside touchability lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
    }

    /**
     * 关闭悬浮窗
     */
    public void closePopWindow() {
        // popupWindow is null after dismissal, so calling this when nothing is open does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, any open drop-down is closed so it does not float over another
        // page.
        if (!isVisibleToUser) {
            closePopWindow();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // rlist becomes a copy, so the current adapter keeps the old list object until the page-1
        // answer builds a new adapter over the fresh rlist.
        rlist = new ArrayList<CourseListBean.RLIst>(rlist);
        presenter.getdata(page, serialState, thiscategoryId);
        // The indicators stop as soon as getdata returns, not when the answer arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // page rises even when no request follows: with maxPageId 3 and page 3 it becomes 4 and
        // nothing is fetched, and later pulls keep raising it until a refresh or a filter pick
        // resets it to 1.
        page++;
        if (page <= maxPageId) {
            presenter.getdata(page, serialState, thiscategoryId);
        }

        onLoad();
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        // The refresh time label gets a fixed text, not a timestamp.
        listview.setRefreshTime("刚刚");
    }
}
