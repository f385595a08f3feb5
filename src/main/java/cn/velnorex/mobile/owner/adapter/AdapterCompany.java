/*
 * Lists insurance companies, each with a logo loaded by URL, a name and a selection mark whose
 * visibility depends on the item's pitchUp value and the adapter's buyType.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.model.InsuranceCompanyVO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterCompany extends AdapterBase<InsuranceCompanyVO> {
	private static final String TAG ="AdapterCompany" ;
	private int buyType=0;

	public AdapterCompany(List<InsuranceCompanyVO> data,Context mContext,int buyType) {
		super(data, mContext);
		this.buyType=buyType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_insurance_company, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_item_company_pic);
			holder.state = (ImageView) convertView.findViewById(R.id.iv_item_company_select);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_company_name);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		//1.获取数据集
		InsuranceCompanyVO vo=mData.get(position);
		// A null item leaves a recycled row showing its old content. For the mark: pitchUp 1
		// always shows it, pitchUp 2 shows it unless buyType is 2, and any other value hides it;
		// for example, pitchUp 2 with buyType 0 shows the mark.
		if(vo!=null){
			//2.获取图片地址
			String url = "http://app.api.example:6868/web"+vo.getImgPath();		
			//3.加载图片
			ImageLoader.getInstance().displayImage(url, holder.pic);
			//4.设置名称
			holder.name.setText(vo.getName());
			//5.判断状态
			 if (vo.getPitchUp()==1) {
				 holder.state.setVisibility(View.VISIBLE);
			}else if(vo.getPitchUp()==2){
				if(buyType==2){//购买类型为2时隐藏状态
					holder.state.setVisibility(View.INVISIBLE);					
				}else{
					holder.state.setVisibility(View.VISIBLE);				
				}
			}else {			
				holder.state.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	 
	private static final class ViewHolder {
		ImageView pic;//保险公司图标
		ImageView state;//状态
		TextView name;//保险公司名称
	}
	
}
