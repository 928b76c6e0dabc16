// Stand-in for the AnyThink ad SDK's ATBaseAdAdapter: a network adapter holding the unit it loads.
package com.anythink.core.api;

import com.anythink.core.common.entity.UnitGroupInfo;

public class ATBaseAdAdapter {
    public UnitGroupInfo unitGroupInfo;

    public UnitGroupInfo getUnitGroupInfo() {
        return unitGroupInfo;
    }
}
