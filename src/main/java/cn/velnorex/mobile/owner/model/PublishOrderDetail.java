// Model of one goods line of an order for the organisation's published goods: the same fields as a store order's line.
package cn.velnorex.mobile.owner.model;

public class PublishOrderDetail extends OrderDetailsVO {

	private static final long serialVersionUID = 1L;
}
