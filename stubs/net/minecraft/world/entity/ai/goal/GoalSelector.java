// Stand-in for Minecraft's GoalSelector: a mob's goals by priority (kept, not run).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        // Unlike Minecraft, matching goals that are running are not stopped first.
        availableGoals.removeIf(wrapped -> filter.test(wrapped.goal()));
    }

    public record WrappedGoal(int priority, Goal goal) {
    }
}
