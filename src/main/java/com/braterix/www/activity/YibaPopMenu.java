/*
 * Shows a list of menu entries as a centered dialog-style activity and returns the tag of the
 * tapped entry to a caller's callback. showMenu copies the visible entries into the static
 * m_MenuItemInfos and then launches this activity through showActivityForResult. onCreate, the
 * adapter and the click handler all read that same static list, so showMenu must run before the
 * activity is created. A tap calls result, which puts the entry's intTag under "selectTag" in the
 * intent, hands it to setDlgResult and finishes. The callback registered in showMenu then reads
 * "selectTag" back out.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YibaPopMenu extends ResultActivityBridge {

    private ListView lvselectors;

    private Intent m_Intent = null;

    /**
     * Static so that showMenu can fill it before any activity instance exists; its indexes match
     * the adapter's row positions.
     */
    private static List<MenuItemInfo> m_MenuItemInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yiba_popmenu);
        lvselectors = (ListView) findViewById(R.id.lv_selectors);

        m_Intent = getIntent();
        if (m_Intent != null) {

        }

        lvselectors.setAdapter(new PopMenuAdapter(this));

        // Runs after setAdapter because it measures the rows through the adapter; it fixes the
        // ListView height to the total height of its rows so the list does not scroll inside the
        // window.
        setListViewHeightBasedOnChildren(lvselectors);

        lvselectors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the caller receives the
                // entry's intTag rather than its row index.
                result(m_MenuItemInfos.get(position).intTag);
            }
        });
        // A width of 0 leaves the window width as it is, and the height becomes 40% of the
        // display, e.g. a 1920 px tall screen gives 768 px.
        setSize(0, 0.4f);
    }

    /**
     * Each argument is a fraction of the screen size; a value of 0 or less leaves that dimension
     * unchanged.
     */
    private void setSize(float width, float height) {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        if (height > 0)
            p.height = (int) (d.getHeight() * height);   //高度按屏幕高度的比例设置
        if (width > 0)
            p.width = (int) (d.getWidth() * width);    //宽度按屏幕宽度的比例设置
        p.alpha = 1.0f;      //设置本身透明度
        p.dimAmount = 0.80f;      //设置黑暗度
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.CENTER);//居中显示

    }

    private void result(int nIndex) {
        // Creates and installs an intent when none is held, so the "selectTag" extra always has a
        // carrier.
        if (m_Intent == null) {
            m_Intent = new Intent();
            setIntent(m_Intent);
        }
        m_Intent.putExtra("selectTag", nIndex);
        setDlgResult(RESULT_OK, m_Intent);
        finish();
    }

    public interface MenuCallBack {
        void onSelect(int nRet, int selectTag);
    }

    /**
     * Rebuilds the shared list on every call, dropping entries whose bVisible is false while
     * keeping the order of the rest. The callback gets the result code and the chosen tag, or -1
     * when no data or no "selectTag" came back; a null callback is ignored.
     */
    public static void showMenu(Context context, List<MenuItemInfo> menuInfos, final MenuCallBack callback) {
        Intent intent = new Intent(context, YibaPopMenu.class);
        m_MenuItemInfos = new ArrayList<MenuItemInfo>();
        for(int i = 0; i < menuInfos.size(); i++){
            if(menuInfos.get(i).bVisible){
                m_MenuItemInfos.add(menuInfos.get(i));
            }
        }
        showActivityForResult(context, 0, intent, new OnActivityResult() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (callback != null) {
                    if (data != null) {
                        int nIndex = data.getIntExtra("selectTag", -1);
                        callback.onSelect(resultCode, nIndex);
                    } else
                        callback.onSelect(resultCode, -1);
                }
            }
        });

    }

    /**
     * Data for one menu row: an icon resource, a title, the tag returned when the row is chosen,
     * and whether showMenu includes the row.
     */
    public static class MenuItemInfo {
        public int idIconResId;
        public String szTitle = "";
        public int intTag = -1;
        public boolean bVisible = true;
        public MenuItemInfo(int nIconId, String szText, int nTag, boolean bIsVis){
            this.idIconResId = nIconId;
            this.szTitle = szText;
            this.intTag = nTag;
            this.bVisible = bIsVis;
        }
    }

    class PopMenuAdapter extends BaseAdapter {

        private YibaPopMenu mOwner;

        public PopMenuAdapter(YibaPopMenu owner) {
            mOwner = owner;
        }

        @Override
        public int getCount() {
            return m_MenuItemInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return m_MenuItemInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The Holder caches the two child views in the row's tag, so recycled rows skip
            // findViewById.
            Holder h = null;
            MenuItemInfo miInfo = m_MenuItemInfos.get(position);
            if (null == convertView) {
                h = new Holder();
                convertView = LayoutInflater.from(mOwner).inflate(R.layout.list_item_popmenu_item, null);
                h.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
                h.title = (TextView) convertView.findViewById(R.id.txtTitle);
                convertView.setTag(h);
            } else
                h = (Holder) convertView.getTag();
            h.icon.setImageResource(miInfo.idIconResId);
            h.title.setText(miInfo.szTitle);
            // Entries that come through showMenu are all visible, and setting this on each bind
            // also resets a recycled row.
            convertView.setVisibility(miInfo.bVisible ? View.VISIBLE : View.GONE);
            return convertView;
        }

        class Holder {
            ImageView icon;
            TextView title;
        }

    }

    /**
     * Measures every row with unspecified size specs and adds divider space between rows, then
     * sets and returns that height; it returns 0 when there is no adapter. E.g. three rows of 48
     * px with 2 px dividers give 144 + 2*2 = 148.
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null makes the adapter build a fresh row for measuring instead of reusing
            // one on screen.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

        return params.height;
    }

    protected void onResume() {
        super.onResume();
        // The page is started here and ended in onPause under the same name, so Umeng analytics
        // can pair the two calls.
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
