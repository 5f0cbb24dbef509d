/*
 * Abstract base for doodle sub-panels: a fragment that also receives doodle-listener callbacks.
 */
package com.lannovo.uisdk.fragment.doodle;

import com.lannovo.uisdk.base.BaseFragment;
import com.lannovo.uisdk.listener.OnDoodleListener;

public abstract class DoodleDataFragment extends BaseFragment implements OnDoodleListener {


}
