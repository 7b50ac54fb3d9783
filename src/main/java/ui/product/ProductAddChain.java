/*
 * Runs each product being added to the sale through a fixed chain of handlers: entry, start,
 * stock, SN, batch, extended product, empty, price, mode, cart. The constructor links them in that
 * order through setNext, and setProductWithMode starts the walk at the entry handler. Several
 * handlers open dialogs or fragments and add the product to the activity from callbacks, so the
 * addition can complete after process returns. The instance-wide mode field steers the last two
 * handlers, and a static lastProduct together with findLastProductPosition lets callers find where
 * the latest added product sits in the current sale.
 */
package ui.product;

import android.content.Intent;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.customerMode.ChineseFoodCustomerOrderingModeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.ProductStockCheckResult;

import app.adapter.CartProductAdder;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;

import sale.SaleOptions;

import stock.StockLimitChecker;

import handler.EntryHandler;
import handler.PriceHandler;
import handler.SelectCallback;
import handler.EmptyHandler;
import handler.ExProductHandler;
import handler.BatchHandler;
import handler.SnHandler;
import handler.StockHandler;
import handler.StartHandler;
import handler.ModeHandler;

/**
 *  商品新增时点链接控制类
 *
 */
public class ProductAddChain {
    /**
     * Set on every setProductWithMode call and read later by modeHandler and cartHandler. A value
     * of 1 makes modeHandler add through the activity; any other value makes cartHandler defer to
     * its base handle.
     */
    protected int mode = 0;

    private BaseActivity activity;

    private CartProductAdder cart;

    /**
     * 扩展商品处理
     */
    private ExProductHandler exProductHandler = new ExProductHandler() {
        // Asks whether to use the extended product. Every outcome writes exProductMode on the
        // current sale's options and then calls this handler's process again with the same
        // product, so the repeat run sees the updated options.
        @Override
        public void handle(final Product product) {
            BaseDialogFragment baseDialogFragment = WarningDialogFragment.newInstance(R.string.confirm_use_ex_product);
            baseDialogFragment.setResultListener(new BaseDialogFragment.DialogResultListener() {

                @Override
                public void onCancel() {
                    // Cancelling and closing are handled the same way: both set the mode to -1 and
                    // leave askExProduct untouched.
                    AmountConfig.currentSale.options.exProductMode = -1;

                    exProductHandler.process(product);
                }

                @Override
                public void onClose() {
                    AmountConfig.currentSale.options.exProductMode = -1;

                    exProductHandler.process(product);
                }

                @Override
                public void onConfirm(Intent intent) {
                    SaleOptions current = AmountConfig.currentSale.options;
                    // Confirming sets the mode to 1 and clears askExProduct for the current sale's
                    // options.
                    current.exProductMode = 1;
                    current.askExProduct = false;

                    exProductHandler.process(product);
                }
            });

            // The dialog is asynchronous, so handle returns before the user answers.
            baseDialogFragment.showIn(activity);
        }
    };

    private EmptyHandler emptyHandler = new EmptyHandler() {

    };

    /**
     * 当前价格处理
     */
    private PriceHandler priceHandler = new PriceHandler() {
        @Override
        public void handle(Product product) {
            // 顾客点餐
            if (activity instanceof ChineseFoodCustomerOrderingModeActivity) {
                activity.addProduct(product);
            } else if (activity instanceof MainActivity && activity.currentFragment instanceof MainKeyScaleFragment) {
                MainKeyScaleFragment mainKeyScaleFragment = (MainKeyScaleFragment) activity.currentFragment;
                // While the key-scale fragment is inactive, the product is silently dropped.
                if (mainKeyScaleFragment.isActive()) {
                    mainKeyScaleFragment.onProductSelected(product);
                }
            } else {
                // Otherwise a price-entry fragment is opened with the SDK product and 0.
                CurrentPriceFragment fragment = CurrentPriceFragment.newInstance(product.getSdkProduct(), 0);
                activity.showFragment(fragment);
            }
        }
    };

    /**
     * 模式处理
     */
    private ModeHandler modeHandler = new ModeHandler() {
        @Override
        public void process(Product product) {
            // Mode 1 adds through the activity; any other mode continues through the base process.
            if (mode == 1) {
                activity.addProduct(product);
            } else {
                super.process(product);
            }
        }

        @Override
        public void handle(Product product) {
            cart.addProduct(product, -1);
        }
    };

    /**
     * Entry事件入口
     */
    private EntryHandler entryHandler = new EntryHandler() {

    };

    private SelectCallback cartHandler = new SelectCallback() {
        @Override
        public void handle(Product product) {
            // In mode 0, the base handle runs; in other modes, the product goes to
            // CartProductAdder with -1.
            if (mode == 0) {
                super.handle(product);
            } else {
                cart.addProduct(product, -1);
            }
        }
    };


    /**
     * 库存处理
     */
    protected StockHandler stockHandler = new StockHandler() {

        /**
         * 检查库存
         *
         * @param product 商品
         */
        private boolean checkStock(final Product product) {
            // Returns the checker's result. On success, the callback adds the product, but only
            // after the negative-stock check below.
            return new ProductStockChecker(activity, new ProductStockChecker.Callback() {
                @Override
                public void onProductReady(Product product) {
                    // When the user option is present and stockBelowZero is non-zero, the sale
                    // must still have enough stock before the product is added; otherwise the
                    // product is added without that check.
                    if (AmountConfig.userOption != null && AmountConfig.userOption.getStockBelowZero() != 0) {
                        if (AmountConfig.currentSale.hasEnoughStock(product)) {
                            activity.addProduct(product);
                        } else {
                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                        }
                    } else {
                        activity.addProduct(product);
                    }
                }
            }).check(product, product.getQty());
        }

        @Override
        public boolean onStockChecked(Product product, ProductStockCheckResult stockCheckResult) {
            // With stock limits enabled, a product over its limit gets a toast and returns before
            // any checker runs.
            if (AppConfig.stockLimitEnabled) {
                if (StockLimitChecker.getInstance().isOverLimit(product.getSdkProduct().getUid())) {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                    return true;
                }
            }

            if (!checkStock(product)) {
                // The toast names the case products when the check result lists any, and falls
                // back to a generic message otherwise.
                if (stockCheckResult.getCaseProducts().size() > 0) {
                    ManagerApp.getInstance().showToastText(ManagerApp.getInstance().getString(R.string.product_stock_not_enough, stockCheckResult.getCaseProductNames()));
                } else {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                }

                return true;
            }

            // Every path in this method returns true.
            return true;
        }
    };

    /**
     * SN处理
     */
    private SnHandler snHandler = new SnHandler() {
        @Override
        public void handle(Product product) {
            final PopProductSnSelectDialogFragment fragment = PopProductSnSelectDialogFragment.Companion.newInstance(product);
            // The product chosen in the SN dialog, not the original one, is the product added to
            // the activity.
            fragment.setOnSelectListener(selected -> addToCart(selected));
            activity.showFragment(fragment);
        }

        private void addToCart(Product product) {
            activity.addProduct(product);
        }
    };

    /**
     * 批次处理
     */
    private BatchHandler batchHandler = new BatchHandler() {
        @Override
        public void handle(Product product) {
            PopProductBatchSelectFragment fragment = PopProductBatchSelectFragment.Companion.newInstance(product, false, true);
            activity.showFragment(fragment);
        }
    };

    /**
     * 开始处理
     */
    protected StartHandler startHandler = new StartHandler() {

    };

    /**
     * Static, so it is shared by every chain instance. It holds the last product passed to
     * setProductWithMode, whether or not that product reached the sale.
     */
    public static Product lastProduct;

    /**
     * The result defaults to the last group index, or -1 when the sale is empty. A match with the
     * same quantity ends the scan; a match with a different quantity is recorded and the scan goes
     * on, so a later match can replace it. For example, with groups [A qty 1, B, A qty 3] and
     * lastProduct A qty 3, the position becomes 0 and then 2. With lastProduct A qty 5, the
     * position is still 2.
     */
    public static int findLastProductPosition() {
        int position = AmountConfig.currentSale.groupProducts.size() - 1;

        if (lastProduct != null) {
            rows:
            for (int j = 0; j < AmountConfig.currentSale.groupProducts.size(); j++) {
                GroupProduct groupProduct = AmountConfig.currentSale.groupProducts.get(j);
                Product mainProduct = groupProduct.getMainProduct();
                // Groups without a main product are matched by their child items instead.
                if (mainProduct == null) {
                    for (Product gChild : groupProduct.getGroupProducts()) {
                        if (gChild.isSameProduct(lastProduct)) {
                            if (gChild.getQty().equals(lastProduct.getQty())) {
                                position = j;
                                // Leaves both loops, as for a main product below.
                                break rows;
                            } else {
                                position = j;
                            }
                        }
                    }
                } else {
                    if (mainProduct.isSameProduct(lastProduct)) {
                        if (mainProduct.getQty().equals(lastProduct.getQty())) {
                            position = j;
                            // This unlabeled break exits the outer loop, because no inner loop is
                            // open in this branch.
                            break;
                        } else {
                            position = j;
                        }
                    }
                }
            }
        }

        return position;
    }

    protected ProductAddChain(BaseActivity activity) {
        this.activity = activity;
        cart = new CartProductAdder(activity);

        // Handlers run in this order, so stock and SN checks happen before pricing and before the
        // cart.
        entryHandler.setNext(startHandler);
        startHandler.setNext(stockHandler);
        stockHandler.setNext(snHandler);
        snHandler.setNext(batchHandler);
        batchHandler.setNext(exProductHandler);
        exProductHandler.setNext(emptyHandler);
        emptyHandler.setNext(priceHandler);
        priceHandler.setNext(modeHandler);
        modeHandler.setNext(cartHandler);
    }

    /**
     * 添加商品
     */
    public void setProduct(Product product) {
        setProductWithMode(product, 0);
    }

    public void setProductWithMode(Product product, int mode) {
        // The mode must be set before processing starts, because handlers read it during the walk.
        this.mode = mode;
        entryHandler.process(product);
        // Set after process returns, even when dialogs are still waiting for input.
        lastProduct = product;
    }

    public static ProductAddChain create(BaseActivity activity) {
        return new ProductAddChain(activity);
    }

}
