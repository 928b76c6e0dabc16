// Stand-in for the AnyThink ad SDK's BaseResult: base type of a bidding result.
package com.anythink.core.common.entity;

public abstract class BaseResult {
}
