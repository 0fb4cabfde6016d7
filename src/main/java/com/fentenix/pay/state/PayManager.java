package com.fentenix.pay.state;

import com.fentenix.payment.data.ConfigCache;
import com.fentenix.model.AnnouncementInfo;
import com.fentenix.model.CoinBalance;
import com.fentenix.model.GoodsInfo;
import com.fentenix.model.PayItem;
import com.fentenix.model.RechargeOption;
import com.fentenix.model.SessionInfo;
import com.fentenix.model.SupportInfo;
import com.fentenix.model.TempTokenInfo;
import com.fentenix.pay.network.protocol.response.BegSessionResponse;
import com.fentenix.response.RechargeResponse;

import java.util.ArrayList;

/**
 * 支付信息全局管理类
 */
public class PayManager {
	private ArrayList products;
	private GoodsInfo userInfo;
	private SessionInfo payInfo;
    private CoinBalance orderInfo;
    private AnnouncementInfo appInfo;
    private ArrayList extras;
    private ArrayList discounts;
    private TempTokenInfo accountInfo;
	private static PayManager instance = null;
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized(PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }

        return instance;
    }
    
	private void storeProducts(PayItem[] products) {
       if(products == null) return;
	    if(null == discounts) {
	       discounts = new ArrayList();
        } else {
           discounts.clear();
        }
	    PayItem entry = null;
	    int count = products.length;
	    for(int i=0;i<count;++i) {
	      entry = products[i];
	      discounts.add(entry);
	    }
	}
      
   public void applyPayData(BegSessionResponse res) {
       if(res == null) return;

       if(res.getTrans() != null) {
	   getInstance().setUserInfo(res.getTrans());
       }
       if(res.getAuth() != null) {
	   getInstance().setPayInfo(res.getAuth());
       }
       if(res.getUser() != null) {
	   getInstance().setAccountInfo(res.getUser());
       }
       if(res.getAccount() != null) {
	   getInstance().setOrderInfo(res.getAccount());
       }
       if(res.getAppInfo() != null) {
	   getInstance().setAppInfo(res.getAppInfo());
       }
       if(res.getPayTypes() != null) {
	   getInstance().setProducts(res.getPayTypes());
       }
       if(res.getExtras() != null) {
	   getInstance().setExtras(res.getExtras());
       }
    }
   
   public void applyResult(RechargeResponse res) {
       if(res == null) return;

       if(res.getAccount() != null) {
	   getInstance().setOrderInfo(res.getAccount());
       }
       if(res.getUser() != null) {
	   getInstance().setAccountInfo(res.getUser());
       }
       if(res.getClientCfg() != null) {
	   getInstance().reportEvent(res.getClientCfg());
       }
       if(res.getRechrTypes() != null) {
	   storeProducts(res.getRechrTypes());
       }
       if(res.getSelects() != null) {
	   setExtras(res.getSelects());
       }
    }
   
   public void setOrderInfo(CoinBalance info) {
      if(info!=null) orderInfo = info;
   }
   
   public void setPayInfo(SessionInfo info) {
      if(info!=null) payInfo = info;
   }
   
   public void reportEvent(SupportInfo cfg) {
      ConfigCache.getInstance().saveConfig(cfg);
   }
   
   public void setAppInfo(AnnouncementInfo info) {
      if(info!=null) appInfo = info;
   }
   
   public void setUserInfo(GoodsInfo info) {
      if(info!=null) userInfo = info;
   }
   
   public void setAccountInfo(TempTokenInfo info) {
      if(info!=null) accountInfo = info;
   }
   
   public void setProducts(PayItem[] products) {
      if(products == null) return;
      
      if(null == this.products) {
         this.products = new ArrayList();
      } else {
         this.products.clear();
      }
      
      PayItem entry = null;
      int count = products.length;
      for(int i=0;i<count;++i) {
         entry = products[i];
         this.products.add(entry);
      }
   }
   
   public void setExtras(RechargeOption[] options) {
      if(options == null) return;
      
      if(null == this.extras) {
         this.extras = new ArrayList();
      } else {
         this.extras.clear();
      }
      
      RechargeOption entry = null;
      int count = options.length;
      for(int i=0;i<count;++i) {
         entry = options[i];
         this.extras.add(entry);
      }
   }
   
   public void reset() {
      instance = null;
   }
   
   public ArrayList getExtras() {
      if(null == this.extras) {
         this.extras = new ArrayList();
      }
      
      return this.extras;
   }
   
   public ArrayList getProducts() {
      if(null == products) {
         products = new ArrayList();
      }
      
      return products;
   }
   
   public ArrayList getDiscounts() {
      if(null == discounts) {
         discounts = new ArrayList();
      }
      
      return discounts;
   }
	
	public String getAppId() {
		return null == appInfo ? "" : appInfo.title;
	}
	
	public String getUserName() {
		return null == userInfo ? "" : userInfo.goodsName;
	}
	
	public String getUserId() {
		return null == userInfo ? "" : userInfo.id;
	}
	
	public long getBalance() {
		return null == userInfo ? 0 : userInfo.price;
	}
	
	public String getSessionKey() {
		return null == userInfo ? "" : userInfo.tt;
	}
	
	public String getPayChannel() {
		return null == payInfo ? "" : payInfo.sid;
	}
	
	public String getAccountName() {
		return null == accountInfo ? "" : accountInfo.loginName;
	}
	
	public int getAccountType() {
		return null == accountInfo ? 0 : accountInfo.uid;
	}
	
	public String getDeviceId() {
		return ConfigCache.getInstance().getIconUrl();
	}
	
	public long getOrderAmount() {
		return null == orderInfo ? 0 : orderInfo.virtualCoins;
	}
	
	public String getOrderId() {
		return null == orderInfo ? "" : orderInfo.status;
	}
	
	public String getVersion() {
		return ConfigCache.getInstance().getQq();
	}
	
	public String getChannel() {
		return ConfigCache.getInstance().getHelpUrl();
	}
}
