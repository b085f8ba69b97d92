package com.midanix;

import com.helper.model.base.BaseHelperAdModelClass;

/** Base of list models that can stand for an ad slot (model id 1). */
public class BaseAdModelClass extends BaseHelperAdModelClass {
}
