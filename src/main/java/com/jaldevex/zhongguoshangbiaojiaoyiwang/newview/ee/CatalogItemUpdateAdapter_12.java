/*
 * Loads business listings through one BusinessAction that is submitted to ProtocolManager, and
 * shows them in a list either as two items per row (sale and favorite) or one item per row (buy).
 * loadData records whether the call appends a page, sets the action type and submits the action.
 * mActionListener then replaces or appends the list and caches non-appended results in FileCache,
 * or falls back to that cache on error. setListView wires pull-to-refresh (first page, replace)
 * and the footer (next page, append). Keyword, stype, shop, member and search-type setters change
 * the shared action, so they take effect on the next loadData.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ArrayListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussinesItemsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.PullRefenceList;

public class CatalogItemUpdateAdapter_12 extends ArrayListAdapter<SoapItem> {

    /**
     * SALE_TYPE and FAVORITE_TYPE share the paired two-column layout; BUY_TYPE uses one row per
     * item.
     */
    public enum BUSINESS_TYPE{SALE_TYPE,BUY_TYPE,FAVORITE_TYPE,};
    private BusinessAction mAction;
    /**
     * Set by loadData and read by mActionListener, so it decides append versus replace for the
     * request currently in flight.
     */
    private boolean isAdd;
    private BUSINESS_TYPE type;
    /**
     * Zero means the action type is derived from the BUSINESS_TYPE in loadData; any other value is
     * passed to the action unchanged.
     */
    private int searchType;
    private Context context;
    private int hasAlipayAccount;
    public CatalogItemUpdateAdapter_12(BUSINESS_TYPE type ,   Context context) {
        super(context);
        this.context = context;
        this.type = type;
        // The listener is registered here so every result of this action returns to this adapter.
        mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON ,"gqlist");
        mAction.setActionListener(mActionListener);
        // FAVORITE_TYPE adds no "type" parameter in this constructor.
        if(BUSINESS_TYPE.SALE_TYPE == type){
            mAction.addJsonParam("type", "0");
        }else if(BUSINESS_TYPE.BUY_TYPE == type){
            mAction.addJsonParam("type", "1");
        }
    }

    /**
     * Unlike the other constructor, the action name comes from the caller and no "type" parameter
     * is added.
     */
    public CatalogItemUpdateAdapter_12(BUSINESS_TYPE type ,   Context context, String gqlist) {
        super(context);
        this.context = context;
        this.type = type;
        mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON , gqlist);
        mAction.setActionListener(mActionListener);
    }

    private SoapAction.ActionListener<BussinesItemsResult> mActionListener = new SoapAction.ActionListener<BussinesItemsResult>() {
        @Override
        public void onError(int mErrorCode) {
            // The cache key joins the enum name with the current stype parameter; with stype 2 on
            // a sale list the key is "SALE_TYPE_2".
            BussinesItemsResult storeResult = (BussinesItemsResult) FileCache.getInstance().get(type+"_"+mAction.getJsonParam("stype"));
            if(storeResult != null) {
                // A failed next-page request does not append the cached result, which is not a
                // next page; it only ends the refresh.
                if(isAdd){
                    refenceComplete(null);
                    return;
                }else{
                    setList(storeResult.list);
                }
                setCacheData(storeResult);
            }
            // Refresh completion is signalled whether or not a cache entry was found.
            refenceComplete(null);
        }
        @Override
        public void onSucceed(BussinesItemsResult mResult) {
            // A null result changes neither the list nor the refresh state.
            if(mResult != null) {
                if(isAdd){
                    addItems(mResult.list);
                }else{
                    setList(mResult.list);
                    FileCache.getInstance().put(type+"_"+mAction.getJsonParam("stype"), mResult,true);
                }
                setCacheData(mResult);
            }
        }
    };

    /**
     * Hands the received items to refenceComplete, and reports the size to the callback only when
     * at least one item arrived.
     */
    private void setCacheData(BussinesItemsResult result){
        refenceComplete(result.list);
        if(mSizeCallback != null && result.list.isEmpty() == false) {
            mSizeCallback.backSize(result.list.size());
        }
    }

    public void addJsonParam(String key, Object value) {
        mAction.addJsonParam(key, value);
    }

    @Override
    public int getCount() {
        if(mList == null) return 0;
        if(BUSINESS_TYPE.BUY_TYPE == type) return mList.size();
        // Two items per row, rounded up: 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows, and row 2 shows
        // item 4 alone.
        return mList.size()/2 + mList.size()%2;
    }

    public BUSINESS_TYPE getType(){
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every enum value is covered, so a row view is always built or rebound here.
        if(BUSINESS_TYPE.SALE_TYPE == type ||  BUSINESS_TYPE.FAVORITE_TYPE == type){
            convertView = saleView(position, convertView);
        }
        else if(BUSINESS_TYPE.BUY_TYPE == type){
            convertView = buyView(position ,  convertView);
        }
        return convertView;
    }

    /**
     * Holds the views of the left and right cells of one paired row; it is stored in the row's tag
     * so recycled rows skip findViewById.
     */
    class ViewHold{
        private LinearLayout catalog_item_ll;
        private ImageView catalog_item_img;
        private TextView catalog_item_title;
        private TextView catalog_item_price;
        private LinearLayout catalog_item_ll2;
        private ImageView catalog_item_img2;
        private TextView catalog_item_title2;
        private TextView catalog_item_price2;
    }

    private View saleView(int position, View convertView) {
        ViewHold holder;
        // Row n shows items 2n on the left and 2n+1 on the right.
        final BussnissItem entry = (BussnissItem) mList.get(position*2);
        Log.v("LX", "推荐产品列表:===========>" + mList.size());
        if (convertView == null) {
            holder = new ViewHold();
            convertView = inflater.inflate(R.layout.fc_catalog_list_item, null);

            holder.catalog_item_ll =  (LinearLayout)convertView.findViewById(R.id.catalog_item_ll);
            holder.catalog_item_img = (ImageView) convertView.findViewById(R.id.catalog_item_img);
            holder.catalog_item_title = (TextView) convertView.findViewById(R.id.catalog_item_title);
            holder.catalog_item_price = (TextView) convertView.findViewById(R.id.catalog_item_price);

            holder.catalog_item_ll2 =  (LinearLayout)convertView.findViewById(R.id.catalog_item_ll2);
            holder.catalog_item_img2 = (ImageView) convertView.findViewById(R.id.catalog_item_img2);
            holder.catalog_item_title2 = (TextView) convertView.findViewById(R.id.catalog_item_title2);
            holder.catalog_item_price2 = (TextView) convertView.findViewById(R.id.catalog_item_price2);

            convertView.setTag(holder);  //绑定ViewHolder对象
        }
        else{
            holder = (ViewHold)convertView.getTag();
        }
        hasAlipayAccount = entry.hasAlipayAccount;
        // Both image sizes are measured on every bind, including recycled rows.
        Util.theme12_catalogimg_measureSize(inflater.getContext(),  holder.catalog_item_img);
        Util.theme12_catalogimg_measureSize(inflater.getContext(),  holder.catalog_item_img2);
        final BussnissItem entry2;
        // On the last row of an odd-length list the right cell reuses the left item, so the code
        // below needs no null checks; INVISIBLE keeps its space so the left cell keeps its width.
        if((position*2+1) < mList.size()) {
            entry2= (BussnissItem) mList.get(position*2+1);
            holder.catalog_item_ll2.setVisibility(View.VISIBLE);
        }else{
            entry2 = (BussnissItem) mList.get(position * 2);
            holder.catalog_item_ll2.setVisibility(View.INVISIBLE);
        }

        // Both prices depend on the left item's hasAlipayAccount only; the right item's own flag
        // is not checked.
        holder.catalog_item_price.setVisibility(View.GONE);
        holder.catalog_item_price2.setVisibility(View.GONE);
        if(entry.hasAlipayAccount != 0){
            holder.catalog_item_price.setVisibility(View.VISIBLE);
            holder.catalog_item_price2.setVisibility(View.VISIBLE);
            holder.catalog_item_price.setText("￥"+entry.price);
            holder.catalog_item_price2.setText("￥"+entry2.price);
        }else{
            // INVISIBLE rather than GONE keeps the row height the same whether or not prices are
            // shown.
            holder.catalog_item_price.setVisibility(View.INVISIBLE);
            holder.catalog_item_price2.setVisibility(View.INVISIBLE);
        }
        holder.catalog_item_title.setText(entry.title);
        holder.catalog_item_title2.setText(entry2.title);

        // Listeners are reset on every bind so a recycled row opens the item it currently shows,
        // passed as the "info.entry" extra.
        holder.catalog_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(inflater.getContext(),SupplyDetailsActivity_12.class);
                it.putExtra("info.entry", entry);
                inflater.getContext().startActivity(it);
            }
        });
        holder.catalog_item_ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(inflater.getContext(),SupplyDetailsActivity_12.class);
                it.putExtra("info.entry", entry2);
                inflater.getContext().startActivity(it);
            }
        });

        // Media types "0" and "1" show the first icon URL when it is longer than five characters,
        // and "2" shows the video thumbnail. Otherwise the default drawable is shown. A media type
        // outside these three leaves the image a recycled row already had.
        if(entry.getMediaType().equals("0")){
            if(entry.iconURL!=null&&entry.iconURL.length>0&&entry.iconURL[0].length()>5){
                if(holder.catalog_item_img!=null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+entry.iconURL[0],holder.catalog_item_img ,inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
            }else{
                holder.catalog_item_img.setImageResource(R.drawable.info_default);
                holder.catalog_item_img.invalidate();
            }
        }else if(entry.getMediaType().equals("1")){
            if(entry.iconURL!=null&&entry.iconURL.length>0&&entry.iconURL[0].length()>5){
                if(holder.catalog_item_img!=null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+entry.iconURL[0],holder.catalog_item_img,inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
            }else{
                holder.catalog_item_img.setImageResource(R.drawable.info_default);
                holder.catalog_item_img.invalidate();
            }
        }else if(entry.getMediaType().equals("2")){
            if(entry.getVideoImgUrl()!=null){
                if(holder.catalog_item_img!=null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry.getVideoImgUrl(),holder.catalog_item_img,inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
            }else{
                holder.catalog_item_img.setImageResource(R.drawable.info_default);
                holder.catalog_item_img.invalidate();
            }
        }


        // Same image rules for the right cell; on a lone last item this repeats the left item's
        // image into the invisible cell.
        if(entry2.getMediaType().equals("0")){
            if(entry2.iconURL!=null&&entry2.iconURL.length>0&&entry2.iconURL[0].length()>5){
                if(holder.catalog_item_img2!=null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry2.iconURL[0], holder.catalog_item_img2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            }else{
                holder.catalog_item_img2.setImageResource(R.drawable.info_default);
                holder.catalog_item_img2.invalidate();
            }
        }else if(entry2.getMediaType().equals("1")){
            if(entry2.iconURL!=null&&entry2.iconURL.length>0&&entry2.iconURL[0].length()>5){
                if(holder.catalog_item_img2!=null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry2.iconURL[0], holder.catalog_item_img2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            }else{
                holder.catalog_item_img2.setImageResource(R.drawable.info_default);
                holder.catalog_item_img2.invalidate();
            }
        }else if(entry2.getMediaType().equals("2")){
            if(entry2.getVideoImgUrl()!=null){
                if(holder.catalog_item_img2!=null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry2.getVideoImgUrl(), holder.catalog_item_img2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            }else{
                holder.catalog_item_img2.setImageResource(R.drawable.info_default);
                holder.catalog_item_img2.invalidate();
            }
        }

        return convertView;
    }


    /**
     * One item per row with no holder; the tag is set to the bound item itself, not a ViewHold.
     */
    private View buyView(int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_buy_item, null);
        }
        BussnissItem entry = (BussnissItem) mList.get(position);
        convertView.setTag(entry);
        TextView title_view = (TextView) convertView.findViewById(R.id.title);
        title_view.setText(entry.title);
        TextView text_view = (TextView) convertView.findViewById(R.id.snipping);
        text_view.setText(entry.description);
        return convertView;
    }
    /**
     * Receives the item count of each non-empty result through setCacheData.
     */
    private SearchActivity.SizeCallback mSizeCallback;
    public void setShopId(int shopId){
        // Stored as a JSON parameter on the shared action, so it applies to every later request.
        addJsonParam("ShopId", shopId);
    }
    public void setmSizeCallback(SearchActivity.SizeCallback mSizeCallback) {
        this.mSizeCallback = mSizeCallback;
    }

    public void loadData(){
        loadData(false);
    }
    public void loadData(boolean isAdd){
        this.isAdd = isAdd;
        showProgress();
        // With searchType 0, SALE_TYPE maps to action type 0 and FAVORITE_TYPE to 1, while
        // BUY_TYPE leaves the action type as it was.
        if(searchType == 0){
            if(type == BUSINESS_TYPE.SALE_TYPE){
                mAction.setType(0);
            }else if(type == BUSINESS_TYPE.FAVORITE_TYPE){
                mAction.setType(1);
            }
        }else{
            mAction.setType(searchType);
        }
        // The result arrives asynchronously in mActionListener, which reads isAdd set above.
        ProtocolManager.getProtocolManager().submitAction(mAction);
    }

    @Override
    public void moveToFristPage() {
        // Paging state lives in the action; call this before a replacing load so it fetches the
        // first page again.
        mAction.moveToFristPage();
    }

    @Override
    public void moveToNextPage(){
        // Must precede loadData(true) so the appended result is the following page.
        mAction.moveToNextPage();
    }

    public void setKeyword(String keyWord) {
        mAction.setKeyword(keyWord);
    }

    public void setStype(int stype){
        mAction.setStype(stype);
    }


    /**
     * Clearing the items makes getCount and getView use the new layout at once; the action's
     * "type" parameter set in the constructor is left as it was.
     */
    public void setType(BUSINESS_TYPE type) {
        this.type = type;
        mList.clear();
        removeAll();
    }

    @Override
    public void setListView(ListView listview) {
        super.setListView(listview);
        listview.setAdapter(this);
        // Only a PullRefenceList gets refresh and load-more handlers; a plain ListView just gets
        // the adapter.
        if(mListView instanceof PullRefenceList) {
            ((PullRefenceList) mListView).setonRefreshListener(new PullRefenceList.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh clears the rows, rewinds paging and reloads with isAdd false, so the
                    // result replaces the list and refreshes the cache.
                    removeAll();
                    moveToFristPage();
                    loadData();
                }
            });
            ((PullRefenceList) mListView).setFootOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The footer advances the page before loading with isAdd true, so results are
                    // appended and not cached.
                    moveToNextPage();
                    loadData(true);
                }
            });
        }
    }

    /**
     * Read only by the next loadData; it has no effect on a request already submitted.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
    public void setMemberID(int id){
        mAction.setMemberID(id);
    }


}
