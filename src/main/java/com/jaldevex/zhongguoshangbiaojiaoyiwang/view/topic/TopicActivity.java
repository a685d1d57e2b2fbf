/*
 * Shows the app's topic themes as a swipeable gallery, using home data cached in the application
 * object, and opens a detail screen for a tapped theme. onCreate reads that cached HomeResult.
 * Only when it is non-null does init wire the search button, attach TopicAdapter over the topic
 * list and add the selection and click listeners; only then is the optional banner set up. Both
 * listeners index the same list the adapter was built from, so a gallery position maps straight to
 * a TopicItem. The detail screen gets the theme's id, mapping and name as Intent extras.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TopicItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.TopicThemeGallery;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends Activity implements View.OnClickListener{

    private Context context = this;

    protected TopicThemeGallery gallery;

    private HomeResult home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_main_home);
        // If no home data is cached, init is skipped entirely, so the layout appears without a
        // gallery adapter, a working search button or a banner.
        home = WiseSiteApplication.getContext().getHomeResult();
        if(home != null){
            init();
            /*广告条*/
            if(WiseSiteApplication.getContext().isEnableBanner())
                BaseActivity.initBanner(this,(RelativeLayout)findViewById(R.id.bannercontainer));
        }
    }

    private void init() {
        findViewById(R.id.title_search).setOnClickListener(this);
        gallery = (TopicThemeGallery)findViewById(R.id.gallery);
        // The adapter holds the same list reference that the listeners below index, so positions
        // agree between drawing, selecting and clicking.
        TopicAdapter adapter = new TopicAdapter(this, home.getTopic().getInfos());

        gallery.setAdapter(adapter); //设置专题数据适配器
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  //当Gallery栏目被选中时的响应方法
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TopicItem item = home.getTopic().getInfos().get(position);
                // An empty theme name leaves the previous title in place rather than blanking it.
                if(!Util.isEmpty(item.getTheme_name())){
                    TextView title = (TextView)findViewById(R.id.topic_title);
                    title.setText(item.getTheme_name());
                }
                // The counter is one-based: selecting position 2 of a 5-item list shows 3/5.
                String cur = (position+1)+"/"+home.getTopic().getInfos().size();
                TextView num = (TextView)findViewById(R.id.topic_cur_num);
                num.setText(cur);
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These three extra keys are the ones TopicDetailActivity reads back; the mapping
                // travels as a serializable extra.
                TopicItem item = home.getTopic().getInfos().get(position);
                Intent intent = new Intent(TopicActivity.this, TopicDetailActivity.class);
                intent.putExtra("topicId",item.getId());
                intent.putExtra("mapping",item.getMapping());
                intent.putExtra("themeName",item.getTheme_name());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled; any other view id falls through with no action.
        switch (v.getId()){
            case R.id.title_search:          //商品检索
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Gallery adapter over the topic list, where each item id is simply its position.
     */
    class TopicAdapter extends BaseAdapter {
        private List<TopicItem> items;
        private Context context;

        public TopicAdapter(Context context,ArrayList<TopicItem> topics){
            items = topics;
            this.context = context;
        }

        public int getCount() {

            return items.size();
        }  //获取数据集内数据数量

        public Object getItem(int position) {
            return items.get(position);
        }  //获取数据集中与指定位置对应的数据

        public long getItemId(int position) {
            return position;
        }  //取出一个在数据的id

        public View getView(int position, View convertView, ViewGroup parent) {
            TopicItem item = items.get(position);
            // A fresh view is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.topic_gallery_item, null);
            ImageView img = (ImageView)view.findViewById(R.id.topic_image);
            // Sizing runs before the empty check, so it applies to every item whether or not an
            // image is loaded.
            Util.measureSize4(context, img);
            if(!Util.isEmpty(item.getTheme_img())){
                // Loading goes through the shared ImageLoader singleton; with an empty URL the
                // ImageView keeps whatever the layout gives it.
                ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getTheme_img(),img));
            }
            return view;
        }
    }
}
