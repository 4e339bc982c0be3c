package app.components;

import dependencies.ComponentLookup;
import dependencies.InstanceFactory;

/**
 * Holds no state, so one shared instance serves every lookup.
 */
final class HeartBeatComponentFactory implements InstanceFactory {
  private static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

  public static InstanceFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentLookup container) {
    // Collects every HeartBeatInfo registered at creation time.
    return new HeartBeatController(container.getAll(HeartBeatInfo.class), HeartBeatInfoProvider.getInstance());
  }

  private HeartBeatComponentFactory() {}
}
