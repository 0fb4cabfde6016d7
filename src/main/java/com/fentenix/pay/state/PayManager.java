/*
 * Keeps objects parsed from server responses in one process-wide instance: order details, session,
 * account, coin balance, notice, and lists of pay types, recharge types and options. applyPayData
 * and applyResult copy the non-null parts of a reply in through setters that also ignore null, so
 * parts missing from a reply keep their earlier values. List getters never return null, and
 * getters for fields held here return an empty string or 0 while the source object is unset.
 * Config values are delegated to ConfigCache instead of being stored here.
 */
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
	/**
	 * payTypes and rechargeTypes hold PayItem entries and extras holds RechargeOption entries; the
	 * lists are raw-typed, so readers must cast.
	 */
	private ArrayList payTypes;
	private GoodsInfo transInfo;
	private SessionInfo sessionInfo;
    private CoinBalance coinBalance;
    private AnnouncementInfo notice;
    private ArrayList extras;
    private ArrayList rechargeTypes;
    private TempTokenInfo accountInfo;
	private static PayManager instance = null;
    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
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
    
	/**
	 * Refills the existing list in place instead of replacing it, so a list returned earlier by
	 * getRechargeTypes shows the new entries. A null array keeps the old ones. Example: 3 items
	 * over a list of 5 leaves exactly those 3.
	 */
	private void storeRechargeTypes(PayItem[] payTypes) {
       if(payTypes == null) return;
	    if(null == rechargeTypes) {
	       rechargeTypes = new ArrayList();
        } else {
           rechargeTypes.clear();
        }
	    PayItem entry = null;
	    int count = payTypes.length;
	    for(int i=0;i<count;++i) {
	      entry = payTypes[i];
	      rechargeTypes.add(entry);
	    }
	}
      
   /**
    * Each part is written through getInstance(), which is this object unless reset has since
    * installed a new one. Null parts are skipped, so their stored values stay.
    */
   public void applyPayData(BegSessionResponse res) {
       if(res == null) return;

       if(res.getTrans() != null) {
	   getInstance().setTransInfo(res.getTrans());
       }
       if(res.getAuth() != null) {
	   getInstance().setSessionInfo(res.getAuth());
       }
       if(res.getUser() != null) {
	   getInstance().setAccountInfo(res.getUser());
       }
       if(res.getAccount() != null) {
	   getInstance().setCoinBalance(res.getAccount());
       }
       if(res.getNotice() != null) {
	   getInstance().setNotice(res.getNotice());
       }
       if(res.getPayTypes() != null) {
	   getInstance().setPayTypes(res.getPayTypes());
       }
       if(res.getExtras() != null) {
	   getInstance().setExtras(res.getExtras());
       }
    }
   
   /**
    * Unlike applyPayData, this sends the client config to ConfigCache and stores recharge types
    * and selects as extras. Order, session and notice are left unchanged.
    */
   public void applyResult(RechargeResponse res) {
       if(res == null) return;

       if(res.getAccount() != null) {
	   getInstance().setCoinBalance(res.getAccount());
       }
       if(res.getUser() != null) {
	   getInstance().setAccountInfo(res.getUser());
       }
       if(res.getClientCfg() != null) {
	   getInstance().saveConfig(res.getClientCfg());
       }
       if(res.getRechrTypes() != null) {
	   storeRechargeTypes(res.getRechrTypes());
       }
       if(res.getSelects() != null) {
	   setExtras(res.getSelects());
       }
    }
   
   public void setCoinBalance(CoinBalance info) {
      if(info!=null) coinBalance = info;
   }
   
   public void setSessionInfo(SessionInfo info) {
      if(info!=null) sessionInfo = info;
   }
   
   public void saveConfig(SupportInfo cfg) {
      ConfigCache.getInstance().saveConfig(cfg);
   }
   
   public void setNotice(AnnouncementInfo info) {
      if(info!=null) notice = info;
   }
   
   public void setTransInfo(GoodsInfo info) {
      if(info!=null) transInfo = info;
   }
   
   public void setAccountInfo(TempTokenInfo info) {
      if(info!=null) accountInfo = info;
   }
   
   /**
    * Same in-place refill as storeRechargeTypes; setExtras below follows the same pattern.
    */
   public void setPayTypes(PayItem[] payTypes) {
      if(payTypes == null) return;
      
      if(null == this.payTypes) {
         this.payTypes = new ArrayList();
      } else {
         this.payTypes.clear();
      }
      
      PayItem entry = null;
      int count = payTypes.length;
      for(int i=0;i<count;++i) {
         entry = payTypes[i];
         this.payTypes.add(entry);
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
   
   /**
    * Only drops the static reference. The next getInstance builds an empty object, while code
    * still holding the old instance keeps using the old state.
    */
   public void reset() {
      instance = null;
   }
   
   /**
    * Returns the live list, not a copy, so changes made by callers show up in later reads.
    */
   public ArrayList getExtras() {
      if(null == this.extras) {
         this.extras = new ArrayList();
      }
      
      return this.extras;
   }
   
   public ArrayList getPayTypes() {
      if(null == payTypes) {
         payTypes = new ArrayList();
      }
      
      return payTypes;
   }
   
   public ArrayList getRechargeTypes() {
      if(null == rechargeTypes) {
         rechargeTypes = new ArrayList();
      }
      
      return rechargeTypes;
   }
	
	public String getNoticeTitle() {
		return null == notice ? "" : notice.title;
	}
	
	public String getGoodsName() {
		return null == transInfo ? "" : transInfo.goodsName;
	}
	
	public String getTransId() {
		return null == transInfo ? "" : transInfo.id;
	}
	
	public long getPrice() {
		return null == transInfo ? 0 : transInfo.price;
	}
	
	/**
	 * Reads the tt field of the stored GoodsInfo, not of sessionInfo.
	 */
	public String getSessionKey() {
		return null == transInfo ? "" : transInfo.tt;
	}
	
	public String getSessionId() {
		return null == sessionInfo ? "" : sessionInfo.sid;
	}
	
	public String getAccountName() {
		return null == accountInfo ? "" : accountInfo.loginName;
	}
	
	public int getUid() {
		return null == accountInfo ? 0 : accountInfo.uid;
	}
	
	/**
	 * Not held here; this value, like getQq and getHelpUrl, is read from ConfigCache on each call.
	 */
	public String getIconUrl() {
		return ConfigCache.getInstance().getIconUrl();
	}
	
	public long getVirtualCoins() {
		return null == coinBalance ? 0 : coinBalance.virtualCoins;
	}
	
	public String getCoinStatus() {
		return null == coinBalance ? "" : coinBalance.status;
	}
	
	public String getQq() {
		return ConfigCache.getInstance().getQq();
	}
	
	public String getHelpUrl() {
		return ConfigCache.getInstance().getHelpUrl();
	}
}
