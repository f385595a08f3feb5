/*
 * Lists payment records, each with an icon, a description, a time and a signed amount. The adapter
 * reads from the list given to its constructor and treats a null list as empty for count, item and
 * id. getView picks the icon and the sign from the record type.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.PayDetailVO;

import java.util.ArrayList;
import java.util.List;

public class AdapterPayDetail extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, which may be null.
     */
    private List<PayDetailVO> list = new ArrayList<PayDetailVO>();

    public AdapterPayDetail(Context cont, List<PayDetailVO> list) {
        this.mContext = cont;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_detail, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_pay_img);
            holder.text = (TextView) convertView.findViewById(R.id.tv_pay_text);
            holder.time = (TextView) convertView.findViewById(R.id.tv_pay_time);
            holder.money = (TextView) convertView.findViewById(R.id.tv_pay_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayDetailVO vo = list.get(position);
        // Type 5 shows a plus sign, type 2 (withdrawal) shows the score as stored with no added
        // sign, and every other type gets a minus sign, so a score of 20 reads "+20", "20" or
        // "-20".
        if (vo.getType() == 5) {
            holder.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_sr));
            holder.money.setText("+" + vo.getScore());
        } else if (vo.getType() == 2) {//提现
            holder.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_tx));
            holder.money.setText(vo.getScore() + "");
        } else {
            holder.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pay_zc));
            holder.money.setText("-" + vo.getScore());
        }
        holder.text.setText(vo.getStype());
        // createTime must be non-null, since it is trimmed before display.
        String time = vo.getCreateTime().trim();
        holder.time.setText(time);

        return convertView;
    }

    private static final class ViewHolder {
        ImageView iv;
        TextView text, time, money;
    }
}
