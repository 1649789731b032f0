/*
 * Gets the product list, or its failure, wrapped in one Result.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.ProductBean;
import com.renlara.sdk.common.callback.Result;

import java.util.List;

public interface GameProductsCallBack {
    void onComplete(Result<List<ProductBean>> result);
}
