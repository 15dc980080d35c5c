/*
 * Wires the local Step Functions emulator into one object graph with Dagger providers, so one
 * SfnLocalComponent can hand out the HTTP server, configuration, request handlers and state
 * executors. Builder collects up to four modules, fills in defaults for any left unset, and
 * constructs SfnLocalComponentImpl. Its constructor runs initialize and then initialize2, which
 * assign one Provider field per binding in dependency order. Most repositories, service clients
 * and API operations are wrapped in DoubleCheck, so each is created on first get() and then
 * shared; the per-service task operations that feed Service are not wrapped. The component passes
 * itself to ExecutionManager and several executors so they can ask it for more executors while
 * running, and its accessors either return a cached instance or build a new executor on each call.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.stepfunctions.local.http.HttpRequestHandlers;
import com.amazonaws.stepfunctions.local.http.HttpRequestHandlers_Factory;
import com.amazonaws.stepfunctions.local.http.HttpServer;
import com.amazonaws.stepfunctions.local.http.HttpServer_Factory;
import com.amazonaws.stepfunctions.local.http.RequestHandlers;
import com.amazonaws.stepfunctions.local.http.RequestHandlers_Factory;
import com.amazonaws.stepfunctions.local.operation.CreateActivity;
import com.amazonaws.stepfunctions.local.operation.CreateActivity_Factory;
import com.amazonaws.stepfunctions.local.operation.CreateStateMachine;
import com.amazonaws.stepfunctions.local.operation.CreateStateMachine_Factory;
import com.amazonaws.stepfunctions.local.operation.DeleteActivity;
import com.amazonaws.stepfunctions.local.operation.DeleteActivity_Factory;
import com.amazonaws.stepfunctions.local.operation.DeleteStateMachine;
import com.amazonaws.stepfunctions.local.operation.DeleteStateMachine_Factory;
import com.amazonaws.stepfunctions.local.operation.DescribeActivity;
import com.amazonaws.stepfunctions.local.operation.DescribeActivity_Factory;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachineForExecution;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachineForExecution_Factory;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachine_Factory;
import com.amazonaws.stepfunctions.local.operation.GetActivityTask;
import com.amazonaws.stepfunctions.local.operation.GetActivityTask_Factory;
import com.amazonaws.stepfunctions.local.operation.GetExecutionHistory;
import com.amazonaws.stepfunctions.local.operation.GetExecutionHistory_Factory;
import com.amazonaws.stepfunctions.local.operation.ListActivities;
import com.amazonaws.stepfunctions.local.operation.ListActivities_Factory;
import com.amazonaws.stepfunctions.local.operation.ListExecutions;
import com.amazonaws.stepfunctions.local.operation.ListExecutions_Factory;
import com.amazonaws.stepfunctions.local.operation.ListStateMachines;
import com.amazonaws.stepfunctions.local.operation.ListStateMachines_Factory;
import com.amazonaws.stepfunctions.local.operation.ListTagsForResource;
import com.amazonaws.stepfunctions.local.operation.ListTagsForResource_Factory;
import com.amazonaws.stepfunctions.local.operation.SendTaskFailure;
import com.amazonaws.stepfunctions.local.operation.SendTaskFailure_Factory;
import com.amazonaws.stepfunctions.local.operation.SendTaskHeartbeat;
import com.amazonaws.stepfunctions.local.operation.SendTaskHeartbeat_Factory;
import com.amazonaws.stepfunctions.local.operation.SendTaskSuccess;
import com.amazonaws.stepfunctions.local.operation.SendTaskSuccess_Factory;
import com.amazonaws.stepfunctions.local.operation.StartSyncExecution;
import com.amazonaws.stepfunctions.local.operation.StartSyncExecution_Factory;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.operation.StopExecution_Factory;
import com.amazonaws.stepfunctions.local.operation.TagResource;
import com.amazonaws.stepfunctions.local.operation.TagResource_Factory;
import com.amazonaws.stepfunctions.local.operation.UntagResource;
import com.amazonaws.stepfunctions.local.operation.UntagResource_Factory;
import com.amazonaws.stepfunctions.local.operation.UpdateStateMachine;
import com.amazonaws.stepfunctions.local.operation.UpdateStateMachine_Factory;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.MockDataRepo;
import com.amazonaws.stepfunctions.local.repo.MockDataRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.TagRepo;
import com.amazonaws.stepfunctions.local.repo.TagRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TimerManager_Factory;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo_Factory;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Config_Factory;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.Execution;
import com.amazonaws.stepfunctions.local.runtime.ExecutionManager;
import com.amazonaws.stepfunctions.local.runtime.ExecutionManager_Factory;
import com.amazonaws.stepfunctions.local.runtime.Properties;
import com.amazonaws.stepfunctions.local.runtime.Properties_Factory;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.TokenManager_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.ChoiceStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.FailStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.MapStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.ParallelStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.PassStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.SucceedStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.WaitStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ActivityTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.LambdaTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.MockedLambdaTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.MockedServiceTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.MockedTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceAsyncTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceCallbackTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.TaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.DescribeStartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.DescribeStartQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryResults;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryResults_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StartQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StopQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StopQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.DescribeJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.DescribeJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.SubmitJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.SubmitJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.DescribeJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.DescribeJobRun_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.DeleteItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.DeleteItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.GetItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.GetItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.PutItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.PutItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.UpdateItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.UpdateItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.DescribeTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.DescribeTask_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.RunTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.RunTask_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.CreateVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.CreateVirtualCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DeleteVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DeleteVirtualCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeVirtualCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge.PutEvents;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge.PutEvents_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.GetJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.GetJobRun_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.StartJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.StartJobRun_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda.Invoke;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda.Invoke_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpoint;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpointConfig;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpointConfig_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpoint_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateHyperParameterTuningJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateModel;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateModel_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateProcessingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTrainingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTransformJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeHyperParameterTuningJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeProcessingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTrainingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTransformJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.ListTags;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.ListTags_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns.Publish;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns.Publish_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs.SendMessage;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs.SendMessage_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecutionJson;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecutionJson_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.StartExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.StartExecution_Factory;
import com.amazonaws.stepfunctions.local.util.ExecutionInitiator;
import com.amazonaws.stepfunctions.local.util.ExecutionInitiator_Factory;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import software.amazon.awssdk.http.SdkHttpClient;

/**
 * Offers only static entry points: builder() lets a caller replace any of the four modules before
 * building, and create() builds with all four at their defaults.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerSfnLocalComponent {
  // Private so the class is reached only through builder() and create().
  private DaggerSfnLocalComponent() {
  }

  // Returns a new Builder with no modules set; build() supplies a default for each module still
  // missing.
  public static Builder builder() {
    return new Builder();
  }

  // Same result as builder().build() with nothing supplied, so JacksonModule, ClientModule,
  // ExecutorModule and ConnectorModule are each created with their no-argument constructors.
  public static SfnLocalComponent create() {
    return new Builder().build();
  }

  // Collects optional module instances. Each setter passes its argument through
  // Preconditions.checkNotNull, so a null module throws NullPointerException at the setter rather
  // than later, and once set a module can be replaced but not cleared back to the default.
  public static final class Builder {
    /**
     * Feeds JacksonModule_MapperFactory, which yields the single ObjectMapper shared across the
     * graph.
     */
    private JacksonModule jacksonModule;

    /**
     * Feeds the credential binding and every service client binding; each client factory below
     * also takes configProvider and credentialsProvider.
     */
    private ClientModule clientModule;

    /**
     * Feeds the ExecutorService binding that TimerManager, ExecutionManager and several task
     * executors share.
     */
    private ExecutorModule executorModule;

    /**
     * Feeds the WorkflowValidator binding, which is built from this module together with Service.
     */
    private ConnectorModule connectorModule;

    private Builder() {
    }

    /**
     * Returns this so setters can be chained; the same pattern holds for the other three setters
     * below.
     */
    public Builder jacksonModule(JacksonModule jacksonModule) {
      this.jacksonModule = Preconditions.checkNotNull(jacksonModule);
      return this;
    }

    public Builder clientModule(ClientModule clientModule) {
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }

    public Builder executorModule(ExecutorModule executorModule) {
      this.executorModule = Preconditions.checkNotNull(executorModule);
      return this;
    }

    public Builder connectorModule(ConnectorModule connectorModule) {
      this.connectorModule = Preconditions.checkNotNull(connectorModule);
      return this;
    }

    /**
     * Fills each module still null with a default, then builds the component. The defaults are
     * stored back into the builder fields, so calling build() twice on one builder gives two
     * components that share module objects but keep separate singleton caches, because every
     * SfnLocalComponentImpl creates its own DoubleCheck providers.
     */
    public SfnLocalComponent build() {
      if (jacksonModule == null) {
        this.jacksonModule = new JacksonModule();
      }
      if (clientModule == null) {
        this.clientModule = new ClientModule();
      }
      if (executorModule == null) {
        this.executorModule = new ExecutorModule();
      }
      if (connectorModule == null) {
        this.connectorModule = new ConnectorModule();
      }
      // Modules are handed to the constructor and not kept by the component; they are used only
      // while the providers are being wired.
      return new SfnLocalComponentImpl(jacksonModule, clientModule, executorModule, connectorModule);
    }
  }

  // Holds one Provider field per binding. Fields wrapped in DoubleCheck act as singletons for the
  // life of this component; unwrapped ones build a fresh object on each get(). The fields are not
  // final because they are assigned in initialize and initialize2 rather than directly in the
  // constructor.
  private static final class SfnLocalComponentImpl implements SfnLocalComponent {
    /**
     * Self reference wrapped by InstanceFactory in initialize2, so ExecutionManager can be given
     * this same component as its SfnLocalComponent dependency.
     */
    private final SfnLocalComponentImpl sfnLocalComponentImpl = this;

    /**
     * Cached Properties read only by Config in this graph.
     */
    private Provider<Properties> propertiesProvider;

    /**
     * Cached Config read by every service client, many API operations, most executors and
     * HttpServer, so all of them see the same settings object.
     */
    private Provider<Config> configProvider;

    /**
     * Cached activity store shared by the activity operations, GetActivityTask, the SendTask
     * operations and ActivityTaskStateExecutor.
     */
    private Provider<ActivityRepo> activityRepoProvider;

    /**
     * Cached TokenManager shared by CreateActivity, GetActivityTask, the three SendTask operations
     * and the activity, async and callback executors.
     */
    private Provider<TokenManager> tokenManagerProvider;

    /**
     * Cached state machine store read by the state machine operations, ListExecutions,
     * ExecutionManager, ExecutionInitiator and several executors.
     */
    private Provider<StateMachineRepo> stateMachineRepoProvider;

    private Provider<TagRepo> tagRepoProvider;

    /**
     * Cached MockTagrisClient built over the activity, state machine and tag repositories; used by
     * the tagging operations, the create and delete operations and ExecutionManager.
     */
    private Provider<MockTagrisClient> mockTagrisClientProvider;

    private Provider<CreateActivity> createActivityProvider;

    /**
     * Named credentialsProvider although the type is CredentialProvider; credentialProvider()
     * returns its value, and every service client is built with it.
     */
    private Provider<CredentialProvider> credentialsProvider;

    private Provider<AmazonSNS> snsClientProvider;

    private Provider<Publish> publishProvider;

    private Provider<AmazonDynamoDB> dynamoDBClientProvider;

    private Provider<GetItem> getItemProvider;

    private Provider<PutItem> putItemProvider;

    private Provider<DeleteItem> deleteItemProvider;

    private Provider<UpdateItem> updateItemProvider;

    private Provider<AWSBatch> batchClientProvider;

    private Provider<SubmitJob> submitJobProvider;

    /**
     * Single ObjectMapper shared by the describe-style task operations, StateMachineExecutor,
     * PassStateExecutor and both Lambda executors.
     */
    private Provider<ObjectMapper> mapperProvider;

    private Provider<DescribeJob> describeJobProvider;

    private Provider<AmazonECS> ecsClientProvider;

    private Provider<RunTask> runTaskProvider;

    private Provider<DescribeTask> describeTaskProvider;

    private Provider<AWSGlue> glueClientProvider;

    private Provider<StartJobRun> startJobRunProvider;

    private Provider<GetJobRun> getJobRunProvider;

    private Provider<AmazonSageMaker> sageMakerClientProvider;

    private Provider<CreateModel> createModelProvider;

    private Provider<CreateEndpoint> createEndpointProvider;

    private Provider<CreateEndpointConfig> createEndpointConfigProvider;

    private Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider;

    private Provider<ListTags> listTagsProvider;

    private Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider;

    private Provider<CreateTrainingJob> createTrainingJobProvider;

    private Provider<DescribeTrainingJob> describeTrainingJobProvider;

    private Provider<CreateTransformJob> createTransformJobProvider;

    private Provider<DescribeTransformJob> describeTransformJobProvider;

    private Provider<CreateProcessingJob> createProcessingJobProvider;

    private Provider<DescribeProcessingJob> describeProcessingJobProvider;

    private Provider<AmazonSQS> sqsClientProvider;

    private Provider<SendMessage> sendMessageProvider;

    private Provider<AWSLambda> lambdaClientProvider;

    private Provider<Invoke> invokeProvider;

    private Provider<AWSStepFunctions> stepFunctionsClientProvider;

    private Provider<StartExecution> startExecutionProvider;

    /**
     * Cached execution store read by the states DescribeExecution task operations, the execution
     * API operations, ExecutionManager, ExecutionInitiator and execution().
     */
    private Provider<ExecutionRepo> executionRepoProvider;

    private Provider<DescribeExecution> describeExecutionProvider;

    private Provider<DescribeExecutionJson> describeExecutionJsonProvider;

    private Provider<AmazonAthena> amazonAthenaClientProvider;

    private Provider<StartQueryExecution> startQueryExecutionProvider;

    private Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider;

    private Provider<StopQueryExecution> stopQueryExecutionProvider;

    private Provider<GetQueryResults> getQueryResultsProvider;

    private Provider<GetQueryExecution> getQueryExecutionProvider;

    private Provider<AmazonEKS> amazonEKSClientProvider;

    private Provider<CreateCluster> createClusterProvider;

    private Provider<DescribeCreateCluster> describeCreateClusterProvider;

    private Provider<DeleteCluster> deleteClusterProvider;

    private Provider<DescribeDeleteCluster> describeDeleteClusterProvider;

    private Provider<CreateNodegroup> createNodegroupProvider;

    private Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider;

    private Provider<DeleteNodegroup> deleteNodegroupProvider;

    private Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider;

    private Provider<CreateFargateProfile> createFargateProfileProvider;

    private Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider;

    private Provider<DeleteFargateProfile> deleteFargateProfileProvider;

    private Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider;

    private Provider<AWSGlueDataBrew> glueDataBrewClientProvider;

    /**
     * DataBrew StartJobRun, named with a suffix because the Glue StartJobRun already uses the
     * plain name; startJobRunProvider3 is the EMR containers one.
     */
    private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> startJobRunProvider2;

    private Provider<DescribeJobRun> describeJobRunProvider;

    private Provider<AmazonEMRContainers> emrContainersClientProvider;

    private Provider<DescribeVirtualCluster> describeVirtualClusterProvider;

    private Provider<DeleteVirtualCluster> deleteVirtualClusterProvider;

    /**
     * EMR containers DescribeJobRun; describeJobRunProvider without a suffix is the DataBrew one.
     */
    private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeJobRunProvider2;

    private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> startJobRunProvider3;

    private Provider<CreateVirtualCluster> createVirtualClusterProvider;

    private Provider<AmazonEventBridge> eventbridgeClientProvider;

    private Provider<PutEvents> putEventsProvider;

    /**
     * Typed as SdkHttpClient from the software.amazon.awssdk package, unlike the other clients,
     * which come from com.amazonaws.
     */
    private Provider<SdkHttpClient> apiGatewayClientProvider;

    /**
     * API Gateway Invoke; invokeProvider without a suffix is the Lambda Invoke task operation.
     */
    private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> invokeProvider2;

    /**
     * Cached Service that gathers the per-service task operations; the task executors and
     * WorkflowValidator each read this one instance.
     */
    private Provider<Service> serviceProvider;

    private Provider<WorkflowValidator> workflowValidatorProvider;

    private Provider<CreateStateMachine> createStateMachineProvider;

    private Provider<DeleteActivity> deleteActivityProvider;

    private Provider<DeleteStateMachine> deleteStateMachineProvider;

    private Provider<DescribeActivity> describeActivityProvider;

    /**
     * Operation-package DescribeExecution served over HTTP; describeExecutionProvider without a
     * suffix is the states task operation of the same simple name.
     */
    private Provider<com.amazonaws.stepfunctions.local.operation.DescribeExecution> describeExecutionProvider2;

    private Provider<DescribeStateMachine> describeStateMachineProvider;

    private Provider<DescribeStateMachineForExecution> describeStateMachineForExecutionProvider;

    private Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

    private Provider<GetActivityTask> getActivityTaskProvider;

    private Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

    private Provider<GetExecutionHistory> getExecutionHistoryProvider;

    private Provider<ListActivities> listActivitiesProvider;

    private Provider<ListExecutions> listExecutionsProvider;

    private Provider<ListStateMachines> listStateMachinesProvider;

    private Provider<ListTagsForResource> listTagsForResourceProvider;

    private Provider<SendTaskFailure> sendTaskFailureProvider;

    /**
     * Cached ExecutorService from ExecutorModule, shared by TimerManager, ExecutionManager and the
     * parallel, Lambda and service task executors.
     */
    private Provider<ExecutorService> executorServiceProvider;

    private Provider<TimerManager> timerManagerProvider;

    private Provider<SendTaskHeartbeat> sendTaskHeartbeatProvider;

    private Provider<SendTaskSuccess> sendTaskSuccessProvider;

    private Provider<MockDataRepo> mockDataRepoProvider;

    /**
     * Provider that always returns this component; set from sfnLocalComponentImpl in initialize2.
     */
    private Provider<SfnLocalComponent> sfnLocalComponentProvider;

    private Provider<ExecutionManager> executionManagerProvider;

    private Provider<ExecutionInitiator> executionInitiatorProvider;

    /**
     * Operation-package StartExecution served over HTTP; startExecutionProvider without a suffix
     * is the states task operation.
     */
    private Provider<com.amazonaws.stepfunctions.local.operation.StartExecution> startExecutionProvider2;

    private Provider<StartSyncExecution> startSyncExecutionProvider;

    private Provider<StopExecution> stopExecutionProvider;

    private Provider<TagResource> tagResourceProvider;

    private Provider<UntagResource> untagResourceProvider;

    private Provider<UpdateStateMachine> updateStateMachineProvider;

    private Provider<RequestHandlers> requestHandlersProvider;

    private Provider<HttpRequestHandlers> httpRequestHandlersProvider;

    /**
     * Top of the HTTP chain: HttpServer depends on HttpRequestHandlers, which depends on
     * RequestHandlers.
     */
    private Provider<HttpServer> httpServerProvider;

    /**
     * Runs the two wiring steps in this order because initialize2 reads providers that initialize
     * assigns, such as activityRepoProvider, timerManagerProvider and executorServiceProvider;
     * swapped, those factory calls would be handed null fields.
     */
    private SfnLocalComponentImpl(JacksonModule jacksonModuleParam, ClientModule clientModuleParam,
        ExecutorModule executorModuleParam, ConnectorModule connectorModuleParam) {

      initialize(jacksonModuleParam, clientModuleParam, executorModuleParam, connectorModuleParam);
      initialize2(jacksonModuleParam, clientModuleParam, executorModuleParam, connectorModuleParam);

    }

    /**
     * Each factory create call captures the current value of the fields passed to it, so every
     * field must be assigned before the first line that passes it. For example configProvider is
     * read by every client factory, so it is set right after propertiesProvider and before the
     * first client at the SNS line.
     */
    private void initialize(final JacksonModule jacksonModuleParam,
        final ClientModule clientModuleParam, final ExecutorModule executorModuleParam,
        final ConnectorModule connectorModuleParam) {
      // Properties has no dependencies; being cached, Config and any later reader share one
      // instance.
      this.propertiesProvider = DoubleCheck.provider(Properties_Factory.create());
      this.configProvider = DoubleCheck.provider(Config_Factory.create(propertiesProvider));
      this.activityRepoProvider = DoubleCheck.provider(ActivityRepo_Factory.create());
      this.tokenManagerProvider = DoubleCheck.provider(TokenManager_Factory.create());
      this.stateMachineRepoProvider = DoubleCheck.provider(StateMachineRepo_Factory.create());
      this.tagRepoProvider = DoubleCheck.provider(TagRepo_Factory.create());
      // Depends on the three repositories assigned on the lines just above, so it cannot move
      // above them.
      this.mockTagrisClientProvider = DoubleCheck.provider(MockTagrisClient_Factory.create(activityRepoProvider, stateMachineRepoProvider, tagRepoProvider));
      this.createActivityProvider = DoubleCheck.provider(CreateActivity_Factory.create(activityRepoProvider, configProvider, tokenManagerProvider, mockTagrisClientProvider));
      // Credentials are cached and created on first get(), then reused by every client factory
      // that follows.
      this.credentialsProvider = DoubleCheck.provider(ClientModule_CredentialsProviderFactory.create(clientModuleParam));
      // Each service client is cached per component and built from ClientModule, Config and
      // credentials; the client itself is not created at this line, only on the first get() that
      // reaches it.
      this.snsClientProvider = DoubleCheck.provider(ClientModule_SnsClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      // Left unwrapped, unlike the SNS client it uses, so nothing caches Publish here, while each
      // Publish built shares the one cached client.
      this.publishProvider = Publish_Factory.create(snsClientProvider);
      this.dynamoDBClientProvider = DoubleCheck.provider(ClientModule_DynamoDBClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.getItemProvider = GetItem_Factory.create(dynamoDBClientProvider);
      this.putItemProvider = PutItem_Factory.create(dynamoDBClientProvider);
      this.deleteItemProvider = DeleteItem_Factory.create(dynamoDBClientProvider);
      this.updateItemProvider = UpdateItem_Factory.create(dynamoDBClientProvider);
      this.batchClientProvider = DoubleCheck.provider(ClientModule_BatchClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.submitJobProvider = SubmitJob_Factory.create(batchClientProvider);
      // Assigned after submitJobProvider, which does not need it, but before describeJobProvider
      // on the next line, which does; moving it lower would hand DescribeJob a null field.
      this.mapperProvider = DoubleCheck.provider(JacksonModule_MapperFactory.create(jacksonModuleParam));
      this.describeJobProvider = DescribeJob_Factory.create(batchClientProvider, mapperProvider);
      this.ecsClientProvider = DoubleCheck.provider(ClientModule_EcsClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.runTaskProvider = RunTask_Factory.create(ecsClientProvider);
      this.describeTaskProvider = DescribeTask_Factory.create(ecsClientProvider, mapperProvider);
      this.glueClientProvider = DoubleCheck.provider(ClientModule_GlueClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.startJobRunProvider = StartJobRun_Factory.create(glueClientProvider);
      this.getJobRunProvider = GetJobRun_Factory.create(glueClientProvider, mapperProvider);
      this.sageMakerClientProvider = DoubleCheck.provider(ClientModule_SageMakerClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.createModelProvider = CreateModel_Factory.create(sageMakerClientProvider);
      this.createEndpointProvider = CreateEndpoint_Factory.create(sageMakerClientProvider);
      this.createEndpointConfigProvider = CreateEndpointConfig_Factory.create(sageMakerClientProvider);
      this.createHyperParameterTuningJobProvider = CreateHyperParameterTuningJob_Factory.create(sageMakerClientProvider);
      this.listTagsProvider = ListTags_Factory.create(sageMakerClientProvider);
      // The SageMaker describe operations also take listTagsProvider, which is why ListTags is
      // assigned on the line above them.
      this.describeHyperParameterTuningJobProvider = DescribeHyperParameterTuningJob_Factory.create(sageMakerClientProvider, listTagsProvider, mapperProvider);
      this.createTrainingJobProvider = CreateTrainingJob_Factory.create(sageMakerClientProvider);
      this.describeTrainingJobProvider = DescribeTrainingJob_Factory.create(sageMakerClientProvider, listTagsProvider, mapperProvider);
      this.createTransformJobProvider = CreateTransformJob_Factory.create(sageMakerClientProvider);
      this.describeTransformJobProvider = DescribeTransformJob_Factory.create(sageMakerClientProvider, listTagsProvider, mapperProvider);
      this.createProcessingJobProvider = CreateProcessingJob_Factory.create(sageMakerClientProvider);
      this.describeProcessingJobProvider = DescribeProcessingJob_Factory.create(sageMakerClientProvider, listTagsProvider, mapperProvider);
      this.sqsClientProvider = DoubleCheck.provider(ClientModule_SqsClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.sendMessageProvider = SendMessage_Factory.create(sqsClientProvider);
      this.lambdaClientProvider = DoubleCheck.provider(ClientModule_LambdaClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.invokeProvider = Invoke_Factory.create(lambdaClientProvider);
      this.stepFunctionsClientProvider = DoubleCheck.provider(ClientModule_StepFunctionsClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.startExecutionProvider = StartExecution_Factory.create(stepFunctionsClientProvider);
      // ExecutionRepo is set here because the two states describe operations on the next lines
      // read both the Step Functions client and this local store.
      this.executionRepoProvider = DoubleCheck.provider(ExecutionRepo_Factory.create());
      this.describeExecutionProvider = DescribeExecution_Factory.create(stepFunctionsClientProvider, mapperProvider, executionRepoProvider);
      this.describeExecutionJsonProvider = DescribeExecutionJson_Factory.create(stepFunctionsClientProvider, mapperProvider, executionRepoProvider);
      this.amazonAthenaClientProvider = DoubleCheck.provider(ClientModule_AmazonAthenaClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.startQueryExecutionProvider = StartQueryExecution_Factory.create(amazonAthenaClientProvider);
      this.describeStartQueryExecutionProvider = DescribeStartQueryExecution_Factory.create(amazonAthenaClientProvider, mapperProvider);
      this.stopQueryExecutionProvider = StopQueryExecution_Factory.create(amazonAthenaClientProvider);
      this.getQueryResultsProvider = GetQueryResults_Factory.create(amazonAthenaClientProvider);
      this.getQueryExecutionProvider = GetQueryExecution_Factory.create(amazonAthenaClientProvider);
      this.amazonEKSClientProvider = DoubleCheck.provider(ClientModule_AmazonEKSClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.createClusterProvider = CreateCluster_Factory.create(amazonEKSClientProvider);
      this.describeCreateClusterProvider = DescribeCreateCluster_Factory.create(amazonEKSClientProvider, mapperProvider);
      this.deleteClusterProvider = DeleteCluster_Factory.create(amazonEKSClientProvider);
      this.describeDeleteClusterProvider = DescribeDeleteCluster_Factory.create(amazonEKSClientProvider, mapperProvider);
      this.createNodegroupProvider = CreateNodegroup_Factory.create(amazonEKSClientProvider);
      this.describeCreateNodegroupProvider = DescribeCreateNodegroup_Factory.create(amazonEKSClientProvider, mapperProvider);
      this.deleteNodegroupProvider = DeleteNodegroup_Factory.create(amazonEKSClientProvider);
      this.describeDeleteNodegroupProvider = DescribeDeleteNodegroup_Factory.create(amazonEKSClientProvider, mapperProvider);
      this.createFargateProfileProvider = CreateFargateProfile_Factory.create(amazonEKSClientProvider);
      this.describeCreateFargateProfileProvider = DescribeCreateFargateProfile_Factory.create(amazonEKSClientProvider, mapperProvider);
      this.deleteFargateProfileProvider = DeleteFargateProfile_Factory.create(amazonEKSClientProvider);
      this.describeDeleteFargateProfileProvider = DescribeDeleteFargateProfile_Factory.create(amazonEKSClientProvider, mapperProvider);
      this.glueDataBrewClientProvider = DoubleCheck.provider(ClientModule_GlueDataBrewClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      // Fully qualified because the Glue StartJobRun is imported under the same simple name.
      this.startJobRunProvider2 = com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun_Factory.create(glueDataBrewClientProvider);
      this.describeJobRunProvider = DescribeJobRun_Factory.create(glueDataBrewClientProvider, mapperProvider);
      this.emrContainersClientProvider = DoubleCheck.provider(ClientModule_EmrContainersClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.describeVirtualClusterProvider = DescribeVirtualCluster_Factory.create(emrContainersClientProvider, mapperProvider);
      this.deleteVirtualClusterProvider = DeleteVirtualCluster_Factory.create(emrContainersClientProvider);
      this.describeJobRunProvider2 = com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun_Factory.create(emrContainersClientProvider, mapperProvider);
      this.startJobRunProvider3 = com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun_Factory.create(emrContainersClientProvider);
      this.createVirtualClusterProvider = CreateVirtualCluster_Factory.create(emrContainersClientProvider);
      this.eventbridgeClientProvider = DoubleCheck.provider(ClientModule_EventbridgeClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      this.putEventsProvider = PutEvents_Factory.create(eventbridgeClientProvider);
      // Built with the same module, Config and credentials as the other clients despite being an
      // SdkHttpClient rather than a service client.
      this.apiGatewayClientProvider = DoubleCheck.provider(ClientModule_ApiGatewayClientFactory.create(clientModuleParam, configProvider, credentialsProvider));
      // Unlike the other task operations, API Gateway Invoke also receives Config and credentials
      // directly, besides its HTTP client.
      this.invokeProvider2 = com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke_Factory.create(apiGatewayClientProvider, configProvider, credentialsProvider);
      // Receives every task operation provider assigned above except listTagsProvider, which only
      // the SageMaker describe operations use. It must follow invokeProvider2, its last input, and
      // since it is cached, every executor that calls serviceProvider.get() works with the same
      // Service.
      this.serviceProvider = DoubleCheck.provider(Service_Factory.create(publishProvider, getItemProvider, putItemProvider, deleteItemProvider, updateItemProvider, submitJobProvider, describeJobProvider, runTaskProvider, describeTaskProvider, startJobRunProvider, getJobRunProvider, createModelProvider, createEndpointProvider, createEndpointConfigProvider, createHyperParameterTuningJobProvider, describeHyperParameterTuningJobProvider, createTrainingJobProvider, describeTrainingJobProvider, createTransformJobProvider, describeTransformJobProvider, createProcessingJobProvider, describeProcessingJobProvider, sendMessageProvider, invokeProvider, startExecutionProvider, describeExecutionProvider, describeExecutionJsonProvider, startQueryExecutionProvider, describeStartQueryExecutionProvider, stopQueryExecutionProvider, getQueryResultsProvider, getQueryExecutionProvider, createClusterProvider, describeCreateClusterProvider, deleteClusterProvider, describeDeleteClusterProvider, createNodegroupProvider, describeCreateNodegroupProvider, deleteNodegroupProvider, describeDeleteNodegroupProvider, createFargateProfileProvider, describeCreateFargateProfileProvider, deleteFargateProfileProvider, describeDeleteFargateProfileProvider, startJobRunProvider2, describeJobRunProvider, describeVirtualClusterProvider, deleteVirtualClusterProvider, describeJobRunProvider2, startJobRunProvider3, createVirtualClusterProvider, putEventsProvider, invokeProvider2));
      // WorkflowValidator is built from ConnectorModule and the cached Service, so validation sees
      // the same task operations that executors later run.
      this.workflowValidatorProvider = DoubleCheck.provider(ConnectorModule_WorkflowValidatorFactory.create(connectorModuleParam, serviceProvider));
      // Needs workflowValidatorProvider, so the validator must be assigned on the line above it;
      // UpdateStateMachine in initialize2 reuses the same validator.
      this.createStateMachineProvider = DoubleCheck.provider(CreateStateMachine_Factory.create(stateMachineRepoProvider, configProvider, workflowValidatorProvider, mockTagrisClientProvider));
      this.deleteActivityProvider = DoubleCheck.provider(DeleteActivity_Factory.create(activityRepoProvider, mockTagrisClientProvider));
      // DeleteStateMachine and DescribeActivity on the next line are left unwrapped, unlike most
      // API operations, so each get() builds a new one over the shared repository.
      this.deleteStateMachineProvider = DeleteStateMachine_Factory.create(stateMachineRepoProvider);
      this.describeActivityProvider = DescribeActivity_Factory.create(activityRepoProvider);
      // Operation-package DescribeExecution that reads only ExecutionRepo, with no service client.
      this.describeExecutionProvider2 = DoubleCheck.provider(com.amazonaws.stepfunctions.local.operation.DescribeExecution_Factory.create(executionRepoProvider));
      this.describeStateMachineProvider = DoubleCheck.provider(DescribeStateMachine_Factory.create(stateMachineRepoProvider));
      this.describeStateMachineForExecutionProvider = DoubleCheck.provider(DescribeStateMachineForExecution_Factory.create(executionRepoProvider));
      // Cached TokenStatusUpdateRepo shared by GetActivityTask, SendTaskFailure, SendTaskSuccess
      // and the activity, async and callback executors.
      this.tokenStatusUpdateRepoProvider = DoubleCheck.provider(TokenStatusUpdateRepo_Factory.create());
      this.getActivityTaskProvider = DoubleCheck.provider(GetActivityTask_Factory.create(activityRepoProvider, tokenStatusUpdateRepoProvider, tokenManagerProvider));
      this.executionHistoryRepoProvider = DoubleCheck.provider(ExecutionHistoryRepo_Factory.create());
      this.getExecutionHistoryProvider = DoubleCheck.provider(GetExecutionHistory_Factory.create(executionHistoryRepoProvider));
      this.listActivitiesProvider = DoubleCheck.provider(ListActivities_Factory.create(activityRepoProvider));
      this.listExecutionsProvider = DoubleCheck.provider(ListExecutions_Factory.create(executionRepoProvider, stateMachineRepoProvider));
      this.listStateMachinesProvider = DoubleCheck.provider(ListStateMachines_Factory.create(stateMachineRepoProvider));
      // Unwrapped, so each get() builds a new ListTagsForResource over the cached
      // MockTagrisClient.
      this.listTagsForResourceProvider = ListTagsForResource_Factory.create(mockTagrisClientProvider);
      this.sendTaskFailureProvider = DoubleCheck.provider(SendTaskFailure_Factory.create(activityRepoProvider, tokenStatusUpdateRepoProvider, tokenManagerProvider));
      // The ExecutorService and TimerManager close initialize because SendTaskHeartbeat, the first
      // line of initialize2, needs the timer, and TimerManager needs the executor.
      this.executorServiceProvider = DoubleCheck.provider(ExecutorModule_ExecutorServiceFactory.create(executorModuleParam));
      this.timerManagerProvider = DoubleCheck.provider(TimerManager_Factory.create(executorServiceProvider));
    }

    /**
     * Assumes every field from initialize is already set, then wires execution startup and ends
     * with the HTTP chain of RequestHandlers, HttpRequestHandlers and HttpServer.
     */
    private void initialize2(final JacksonModule jacksonModuleParam,
        final ClientModule clientModuleParam, final ExecutorModule executorModuleParam,
        final ConnectorModule connectorModuleParam) {
      // SendTaskHeartbeat takes TimerManager where SendTaskFailure and SendTaskSuccess take
      // TokenStatusUpdateRepo.
      this.sendTaskHeartbeatProvider = DoubleCheck.provider(SendTaskHeartbeat_Factory.create(activityRepoProvider, timerManagerProvider, tokenManagerProvider));
      this.sendTaskSuccessProvider = DoubleCheck.provider(SendTaskSuccess_Factory.create(activityRepoProvider, tokenStatusUpdateRepoProvider, tokenManagerProvider));
      this.mockDataRepoProvider = DoubleCheck.provider(MockDataRepo_Factory.create());
      // Wraps the existing component so get() returns this object; ExecutionManager thus reaches
      // the same graph and its cached repositories instead of a second component.
      this.sfnLocalComponentProvider = InstanceFactory.create(sfnLocalComponentImpl);
      // ExecutionManager needs the executor, both execution repositories, the state machine store,
      // tagging and the component, so it can only be wired after sfnLocalComponentProvider.
      this.executionManagerProvider = DoubleCheck.provider(ExecutionManager_Factory.create(executorServiceProvider, executionRepoProvider, sfnLocalComponentProvider, executionHistoryRepoProvider, stateMachineRepoProvider, mockTagrisClientProvider));
      // ExecutionInitiator combines Config, the state machine and mock data stores, ExecutionRepo
      // and ExecutionManager; the HTTP StartExecution and StartSyncExecution share this one cached
      // instance.
      this.executionInitiatorProvider = DoubleCheck.provider(ExecutionInitiator_Factory.create(configProvider, stateMachineRepoProvider, mockDataRepoProvider, executionRepoProvider, executionManagerProvider));
      this.startExecutionProvider2 = DoubleCheck.provider(com.amazonaws.stepfunctions.local.operation.StartExecution_Factory.create(executionInitiatorProvider, stateMachineRepoProvider));
      this.startSyncExecutionProvider = DoubleCheck.provider(StartSyncExecution_Factory.create(executionRepoProvider, executionHistoryRepoProvider, executionInitiatorProvider, stateMachineRepoProvider));
      // Cached StopExecution; the same instance is handed to every StateMachineExecutor and
      // MapStateExecutor that this component builds.
      this.stopExecutionProvider = DoubleCheck.provider(StopExecution_Factory.create(executionRepoProvider, executionHistoryRepoProvider));
      this.tagResourceProvider = DoubleCheck.provider(TagResource_Factory.create(mockTagrisClientProvider));
      // UntagResource is left unwrapped while TagResource on the line above is cached; both share
      // the cached MockTagrisClient.
      this.untagResourceProvider = UntagResource_Factory.create(mockTagrisClientProvider);
      this.updateStateMachineProvider = DoubleCheck.provider(UpdateStateMachine_Factory.create(stateMachineRepoProvider, workflowValidatorProvider));
      // Takes one provider per HTTP API operation. A new operation needs its own field, assignment
      // before this line, and a place in this argument list.
      this.requestHandlersProvider = DoubleCheck.provider(RequestHandlers_Factory.create(createActivityProvider, createStateMachineProvider, deleteActivityProvider, deleteStateMachineProvider, describeActivityProvider, describeExecutionProvider2, describeStateMachineProvider, describeStateMachineForExecutionProvider, getActivityTaskProvider, getExecutionHistoryProvider, listActivitiesProvider, listExecutionsProvider, listStateMachinesProvider, listTagsForResourceProvider, sendTaskFailureProvider, sendTaskHeartbeatProvider, sendTaskSuccessProvider, startExecutionProvider2, startSyncExecutionProvider, stopExecutionProvider, tagResourceProvider, untagResourceProvider, updateStateMachineProvider));
      this.httpRequestHandlersProvider = DoubleCheck.provider(HttpRequestHandlers_Factory.create(requestHandlersProvider));
      // HttpServer reads Config and the HTTP handlers; being cached, httpServer() hands out one
      // server per component.
      this.httpServerProvider = DoubleCheck.provider(HttpServer_Factory.create(configProvider, httpRequestHandlersProvider));
    }

    /**
     * First call builds the server and, through its factory, the providers it depends on; later
     * calls return the same server.
     */
    @Override
    public HttpServer httpServer() {
      return httpServerProvider.get();
    }

    /**
     * Builds a new Execution on each call with a new StateMachineExecutor, while both execution
     * repositories are the shared cached instances.
     */
    @Override
    public Execution execution() {
      return new Execution(executionRepoProvider.get(), executionHistoryRepoProvider.get(), stateMachineExecutor());
    }

    /**
     * Returns the cached Config, the same object the clients and operations were built with.
     */
    @Override
    public Config config() {
      return configProvider.get();
    }

    /**
     * Returns the cached RequestHandlers, the same one wrapped by HttpRequestHandlers inside the
     * server.
     */
    @Override
    public RequestHandlers requestHandlers() {
      return requestHandlersProvider.get();
    }

    /**
     * Returns the cached credentials that every service client in this component was built with.
     */
    @Override
    public CredentialProvider credentialProvider() {
      return credentialsProvider.get();
    }

    /**
     * Builds a new StateMachineExecutor per call and passes this component so it can request the
     * per-state executors below; the mapper, repositories and StopExecution are shared.
     */
    @Override
    public StateMachineExecutor stateMachineExecutor() {
      return new StateMachineExecutor(this, mapperProvider.get(), executionHistoryRepoProvider.get(), stateMachineRepoProvider.get(), stopExecutionProvider.get());
    }

    /**
     * New per call; only the execution history store is shared.
     */
    @Override
    public ChoiceStateExecutor choiceStateExecutor() {
      return new ChoiceStateExecutor(executionHistoryRepoProvider.get());
    }

    /**
     * Takes no dependencies and is built fresh on each call.
     */
    @Override
    public FailStateExecutor failStateExecutor() {
      return new FailStateExecutor();
    }

    /**
     * New per call; receives this component, so it can request further executors, and the shared
     * ExecutorService.
     */
    @Override
    public ParallelStateExecutor parallelStateExecutor() {
      return new ParallelStateExecutor(this, executorServiceProvider.get(), executionHistoryRepoProvider.get());
    }

    /**
     * New per call; shares the history and state machine stores and the same StopExecution given
     * to StateMachineExecutor.
     */
    @Override
    public MapStateExecutor mapStateExecutor() {
      return new MapStateExecutor(this, executionHistoryRepoProvider.get(), stateMachineRepoProvider.get(), stopExecutionProvider.get());
    }

    /**
     * New per call, sharing the history store and the single ObjectMapper.
     */
    @Override
    public PassStateExecutor passStateExecutor() {
      return new PassStateExecutor(executionHistoryRepoProvider.get(), mapperProvider.get());
    }

    /**
     * New per call; only the history store is shared.
     */
    @Override
    public SucceedStateExecutor succeedStateExecutor() {
      return new SucceedStateExecutor(executionHistoryRepoProvider.get());
    }

    /**
     * Receives this component, Config, the validator and Service, the same argument list
     * MockedTaskStateExecutor gets.
     */
    @Override
    public TaskStateExecutor taskStateExecutor() {
      return new TaskStateExecutor(this, configProvider.get(), workflowValidatorProvider.get(), serviceProvider.get());
    }

    /**
     * New per call; reads Config alongside the shared history store.
     */
    @Override
    public WaitStateExecutor waitStateExecutor() {
      return new WaitStateExecutor(executionHistoryRepoProvider.get(), configProvider.get());
    }

    /**
     * Uses the cached Lambda client and the shared ExecutorService; MockedLambdaTaskStateExecutor
     * is built from the same five dependencies.
     */
    @Override
    public LambdaTaskStateExecutor lambdaTaskStateExecutor() {
      return new LambdaTaskStateExecutor(lambdaClientProvider.get(), executionHistoryRepoProvider.get(), mapperProvider.get(), executorServiceProvider.get(), configProvider.get());
    }

    /**
     * Shares the activity store, TokenStatusUpdateRepo, TimerManager and TokenManager with the
     * activity API operations, which lets HTTP calls such as SendTaskSuccess reach the same state.
     */
    @Override
    public ActivityTaskStateExecutor activityTaskStateExecutor() {
      return new ActivityTaskStateExecutor(executionHistoryRepoProvider.get(), activityRepoProvider.get(), configProvider.get(), tokenStatusUpdateRepoProvider.get(), timerManagerProvider.get(), tokenManagerProvider.get());
    }

    /**
     * New per call; works through the cached Service and shared ExecutorService.
     */
    @Override
    public ServiceTaskStateExecutor serviceTaskStateExecutor() {
      return new ServiceTaskStateExecutor(configProvider.get(), executorServiceProvider.get(), serviceProvider.get(), executionHistoryRepoProvider.get());
    }

    /**
     * Takes the same argument list as ServiceCallbackTaskStateExecutor, including the shared token
     * repository, TimerManager and TokenManager.
     */
    @Override
    public ServiceAsyncTaskStateExecutor serviceAsyncTaskStateExecutor() {
      return new ServiceAsyncTaskStateExecutor(configProvider.get(), executorServiceProvider.get(), serviceProvider.get(), executionHistoryRepoProvider.get(), tokenStatusUpdateRepoProvider.get(), timerManagerProvider.get(), tokenManagerProvider.get());
    }

    /**
     * New per call; its token stores are the ones SendTaskSuccess, SendTaskFailure and
     * SendTaskHeartbeat use over HTTP.
     */
    @Override
    public ServiceCallbackTaskStateExecutor serviceCallbackTaskStateExecutor() {
      return new ServiceCallbackTaskStateExecutor(configProvider.get(), executorServiceProvider.get(), serviceProvider.get(), executionHistoryRepoProvider.get(), tokenStatusUpdateRepoProvider.get(), timerManagerProvider.get(), tokenManagerProvider.get());
    }

    /**
     * New per call; shares the history store, ExecutorService, Config and Service.
     */
    @Override
    public MockedServiceTaskStateExecutor mockedServiceTaskStateExecutor() {
      return new MockedServiceTaskStateExecutor(executionHistoryRepoProvider.get(), executorServiceProvider.get(), configProvider.get(), serviceProvider.get());
    }

    /**
     * New per call; receives this component along with Config, the validator and Service.
     */
    @Override
    public MockedTaskStateExecutor mockedTaskStateExecutor() {
      return new MockedTaskStateExecutor(this, configProvider.get(), workflowValidatorProvider.get(), serviceProvider.get());
    }

    /**
     * New per call with the same dependencies as lambdaTaskStateExecutor(), including the cached
     * Lambda client.
     */
    @Override
    public MockedLambdaTaskStateExecutor mockedLambdaTaskStateExecutor() {
      return new MockedLambdaTaskStateExecutor(lambdaClientProvider.get(), executionHistoryRepoProvider.get(), mapperProvider.get(), executorServiceProvider.get(), configProvider.get());
    }
  }
}
